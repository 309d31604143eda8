package com.beldatro.entity;

/**
 * Implemented by monster entities that wear a custom skin.
 */
public interface SkinProvider {
    /** Skin name of the mob, e.g. {@code "goblin"}. */
    String skinName();

    /** Uniform per-mob model scale. */
    float modelScale();
}
