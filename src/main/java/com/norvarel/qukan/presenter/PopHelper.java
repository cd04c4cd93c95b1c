/*
 * Declares the class PopHelper, which has no fields or methods.
 */
package com.norvarel.qukan.presenter;

public class PopHelper {
}
