package com.norvarel.qukan.lib.http;

/**
 * The link a request goes through; a LinkerProcessor may hand back another one.
 */
public class Linker {
}
