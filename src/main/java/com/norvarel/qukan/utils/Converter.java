package com.norvarel.qukan.utils;

/**
 * 把一个对象转换成另一种类型，结果可以为null
 */
interface Converter<P, D> {

    D convert(P from);
}
