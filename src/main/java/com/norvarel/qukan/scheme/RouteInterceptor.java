/*
 * Handles one route host: given the route name and the intent, returns the intent to launch, or
 * null to launch nothing.
 */
package com.norvarel.qukan.scheme;

import android.content.Intent;

interface RouteInterceptor {
    Intent route(String routeName, Intent intent);
}
