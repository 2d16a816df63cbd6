// Stand-in for Flutter's BinaryMessenger: keeps each channel's handler so the Dart side (a test, the start
// example) can call a method on a named channel. No encoding.
package io.flutter.plugin.common;

import java.util.HashMap;
import java.util.Map;

public class BinaryMessenger {
    private final Map<String, MethodChannel.MethodCallHandler> handlers = new HashMap<>();

    void setMethodCallHandler(String channel, MethodChannel.MethodCallHandler handler) {
        handlers.put(channel, handler);
    }

    // The Dart side: result may be null when the caller wants no answer.
    public void invokeMethod(String channel, String method, Object arguments, MethodChannel.Result result) {
        MethodChannel.MethodCallHandler handler = handlers.get(channel);
        if (handler == null) {
            if (result != null) result.notImplemented();
            return;
        }
        handler.onMethodCall(new MethodCall(method, arguments), result != null ? result : new MethodChannel.Result() {
            public void success(Object r) {}
            public void error(String code, String message, Object details) {}
            public void notImplemented() {}
        });
    }
}
