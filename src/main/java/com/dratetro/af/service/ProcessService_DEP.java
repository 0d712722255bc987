/*
 * Adds nothing to SubflowService and inherits all of its behaviour.
 */
package com.dratetro.af.service;

public class ProcessService_DEP extends SubflowService {
}
