package com.dratetro.af.env;

/**
 * The interface for methods required to be implemented by a client
 * environment. Nothing additional, just a marker interface.
 */
public interface AnalysisClientEnv_I extends AnalysisBaseEnv_I {
}
