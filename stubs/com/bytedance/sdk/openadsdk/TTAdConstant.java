// Stand-in for the Pangle ad SDK's TTAdConstant (only the show scenes).
package com.bytedance.sdk.openadsdk;

public class TTAdConstant {
    public enum RitScenes {
        CUSTOMIZE_SCENES
    }
}
