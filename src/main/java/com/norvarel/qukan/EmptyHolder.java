/*
 * Empty class with no fields or methods.
 */
package com.norvarel.qukan;

public class EmptyHolder{
}
