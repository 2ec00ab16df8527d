/*
 * Adds nothing to Manager; all behaviour is inherited.
 */
package com.brisabex.main.slyngine_engine.effects;

import com.brisabex.main.slyngine_engine.manager.Manager;

public class EffectManager extends Manager {

}
