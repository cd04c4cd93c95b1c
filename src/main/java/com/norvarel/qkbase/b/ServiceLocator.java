package com.norvarel.qkbase.b;

import java.util.Iterator;
import java.util.ServiceLoader;

/**
 * 按接口查找服务实现(META-INF/services 中声明的提供者), 没有提供者时返回 null.
 */
public class ServiceLocator {

    public static <T> T resolve(Class<T> type) {
        Iterator<T> iterator = ServiceLoader.load(type, type.getClassLoader()).iterator();
        return iterator.hasNext() ? iterator.next() : null;
    }
}
