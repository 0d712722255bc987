package com.dratetro.af.sound;

import com.dratetro.af.AnalysisTarget;

/**
 * Base of the targets that play what they receive as sound; the container status shows them.
 */
public abstract class AudioPlayerTarget_A extends AnalysisTarget {
}
