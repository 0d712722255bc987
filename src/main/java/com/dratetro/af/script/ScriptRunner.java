/*
 * Runs a script on its own thread. Constructing it creates that thread and stores it in the
 * processor's scriptThread, setScript must be called before start, and run logs any exception from
 * runScript instead of throwing it.
 */
package com.dratetro.af.script;

import com.dratetro.af.AnalysisObject;

final class ScriptRunner implements Runnable
 {
   private ScriptProcessor processor;
   private String scriptText;
   
   public ScriptRunner(ScriptProcessor processor) 
    {   
      this.processor = processor;      
      this.processor.scriptThread = new Thread(this, "AFScript-Thread");
    }
   
   public final void setScript(String script) { scriptText = script; }   
   public final void start() { processor.scriptThread.start(); }

   @Override
   public final void run()
    { try { processor.runScript(scriptText); }
      catch (Exception e) { AnalysisObject.logError("AFS> ", "Unable to execute e>"+e); }
    }
 }
