/*
 * IllegalStateException with a fixed message and no cause, created with no arguments.
 */
package com.norvarel.qukan.progress;

public class ProgressHiddenException extends IllegalStateException {

    public ProgressHiddenException(){
        super("progress is hide");
    }
}
