/*
 * Base with empty frame hooks that subsystems override; ManagerManager calls each in turn.
 */
package com.brisabex.main.slyngine_engine.manager;

public class Manager {
	
	public void InitializeManager(){
		
	}

	public void UpdateManager(float gametime){
		
	}
	
	public void RenderManager(){
		
	}
	
	public void CustomUIRenderManager(){
		
	}
	
	public void PostRenderManager(){
		
	}
}
