/*
 * Plain data; tests compare potentialScore with each block's shown text after rolls.
 */
package com.sylevel.eightpippanda;

/**
 * One of the twenty score blocks: the recorded score, the score the current dice would give, and
 * whether a score has been recorded.
 */
public class ScoreBlock {
    int score;
    int potentialScore;
    boolean filled;
}
