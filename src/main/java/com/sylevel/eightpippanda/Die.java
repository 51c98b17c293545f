/*
 * Plain data whose package-visible fields the tests read and overwrite directly.
 */
package com.sylevel.eightpippanda;

/**
 * One of the eight dice: its face value (0 is the panda face) and whether it is held.
 */
public class Die {
    int value;
    boolean held;
}
