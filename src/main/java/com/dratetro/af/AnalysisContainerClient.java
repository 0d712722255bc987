package com.dratetro.af;

import com.dratetro.af.env.AnalysisClientEnv_I;
import com.dratetro.af.env.AnalysisClientEnv_Java;

/**
 *  The client Container. It runs in its own home directory and reads its own configuration,
 *  whose ParentContainer names the server container that scripts are run against.
 */
public class AnalysisContainerClient extends AnalysisContainer {

   /**
    * Static, so the last client constructed replaces any earlier one.
    */
   private static AnalysisContainerClient instance = null;

   /**
    * The newest client becomes the instance that getInstance() returns.
    */
   public AnalysisContainerClient(AnalysisClientEnv_I environ) {
      super(environ);
      instance = this;
   }

   /**
    * Gets the client container of this process.
    * @return The client container or null if none was created
    */
   public static AnalysisContainerClient getInstance() {
      return instance;
   }

   /**
    * Returns the current process client container or null if not found
    * @return The client container or null
    */
   public static AnalysisContainerClient getActiveContainer() {
      return instance;
   }

   public static AnalysisContainerClient getCurrentClient() {
      return instance;
   }

   /**
    * Creates the client environment, and with it the client container, when there is none yet.
    */
   public static synchronized void ensureInitialized() {
      // Synchronized so two callers seeing no client do not both build an environment. The
      // constructor's assignment does not take this lock.
      if(instance == null) {
         new AnalysisClientEnv_Java();
      }
   }

   /**
    * Sets up the home directories, so the configuration can be read from them.
    */
   public void reset() {
      initHomeDirectories();
   }

   /**
    * True when the container has at least the given VDAB feature level.
    */
   public boolean hasCapability(int level) {
      return hasFeatureLevel(level);
   }

   /**
    * True when the container state has reached the given state.
    */
   public boolean isAvailable(int state) {
      // States are ordered integers, so any later state also counts as reached.
      if(get_ContainerState() >= state) {
         return true;
      }

      return false;
   }

   @Override
   public String getContainerName() {
      // The client's container name is just its object name, with no system-user prefix.
      return get_Name();
   }

}
