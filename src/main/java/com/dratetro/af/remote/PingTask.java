package com.dratetro.af.remote;

/**
 * Has no members.
 */
public class PingTask {
}
