package com.nornetia.ui.event;

import com.nornetia.model.program.EndOfProgram;

/**
 * The user has finished a program
 */
public class ShowEndOfProgramEvent {
    public final EndOfProgram mEndOfProgram;

    public ShowEndOfProgramEvent(EndOfProgram endOfProgram) {
        mEndOfProgram = endOfProgram;
    }
}
