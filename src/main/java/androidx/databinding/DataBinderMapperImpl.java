/*
 * Merged data-binding mapper that, on construction, registers the app's own layout mapper as its
 * only child.
 */
package androidx.databinding;

public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new com.pelvitix.live2d.wallpaper.DataBinderMapperImpl());
    }
}
