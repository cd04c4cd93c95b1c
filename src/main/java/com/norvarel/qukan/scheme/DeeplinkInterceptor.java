/*
 * A step that takes an incoming intent and returns the intent to pass on, possibly replaced; a
 * null result ends the chain in SchemeRouter.route.
 */
package com.norvarel.qukan.scheme;

import android.content.Intent;

interface DeeplinkInterceptor {
    Intent intercept(Intent src);
}
