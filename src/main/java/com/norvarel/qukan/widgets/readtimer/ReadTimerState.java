/*
 * Plain mutable holder for a read timer's elapsed time, which starts at 0, and its next-task and
 * read-config models, which start null.
 */
package com.norvarel.qukan.widgets.readtimer;

import com.norvarel.qukan.model.ReadTimerNextTaskModel;
import com.norvarel.qukan.model.ReadTimerReadConfigModel;

public class ReadTimerState {
    public long elapsedTime = 0;
    public ReadTimerNextTaskModel nextTaskModel;
    public ReadTimerReadConfigModel readConfigModel;
}
