package com.norvarel.qukan.model.json;

/**
 * The reply of a request whose data carries nothing the client reads.
 */
public class EmptyModel {
}
