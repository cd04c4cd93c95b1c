package com.norvarel.qukan.lib.http;

public interface LinkerProcessor {
    Linker process(Linker linker);
}
