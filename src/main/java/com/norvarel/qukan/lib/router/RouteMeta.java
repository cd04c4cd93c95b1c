package com.norvarel.qukan.lib.router;

/**
 * 路由节点：路径、标记位（交给getFlag相同的handler处理）和目标页面
 */
public class RouteMeta {

    private final String path;
    private final int extra;
    private final Class<?> target;

    private RouteMeta(String path, int extra, Class<?> target) {
        this.path = path;
        this.extra = extra;
        this.target = target;
    }

    public static RouteMeta build(String group, String module, String path, Class<?> target) {
        return build(group, module, path, 0, target);
    }

    public static RouteMeta build(String group, String module, String path, int extra, Class<?> target) {
        return new RouteMeta(path, extra, target);
    }

    String getPath() {
        return path;
    }

    int getExtra() {
        return extra;
    }

    Class<?> getTarget() {
        return target;
    }
}
