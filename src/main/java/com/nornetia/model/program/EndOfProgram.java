package com.nornetia.model.program;

/**
 * Shown when the user finishes a program
 */
public class EndOfProgram {
    public String title;
    public String description;
}
