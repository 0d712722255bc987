package com.dratetro.af;

import com.dratetro.af.env.AnalysisEnv_I;

public class AnalysisContainerServer extends AnalysisContainer {
	private static AnalysisContainerServer instance;
	private static AnalysisEnv_I analysisEnv;
	public AnalysisContainerServer(AnalysisEnv_I env) { super(env); instance = this; analysisEnv = env; }
	public static AnalysisContainerServer getInstance() { return instance; }
	public static AnalysisContainerServer getRoot() { return instance; }
	public static AnalysisContainerServer getServer() { return instance; }
	public static AnalysisContainerServer getServerContainer() { return instance; }
	public static AnalysisContainerServer getCurrentServer() { return instance; }
	public static AnalysisContainerServer getContainerInstance() { return instance; }
	public static AnalysisContainerServer getLocalContainer() { return instance; }
	public static AnalysisEnv_I getAnalysisEnv() { return analysisEnv; }
	public String getContainerName() { return null; }
}
