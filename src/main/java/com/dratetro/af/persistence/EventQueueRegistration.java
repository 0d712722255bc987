package com.dratetro.af.persistence;

/**
 * Creating one stores it in EventQueue_DEP.queues, replacing any entry already under the same
 * path.
 */
final class EventQueueRegistration {
	// Registers itself in the queue map under the given path
	public EventQueueRegistration( String path_ ) {
		EventQueue_DEP.queues.put(path_, this);
	}

}
