package com.fentalix.view.tools.anim.modules;

/**
 * An animation shown by a ModuleView.
 */
public class AnimationModule {
}
