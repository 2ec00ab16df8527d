/*
 * Keeps an array of managers and forwards each frame phase to all of them in registration order.
 */
package com.brisabex.main.slyngine_engine.manager;

import com.brisabex.main.BrisabexGameManager;
import com.brisabex.main.slyngine_engine.camera.CameraManager;
import com.brisabex.main.slyngine_engine.userinterface.UIManager;

public class ManagerManager {

	public static final int MAXMANAGERCOUNT = 64;
	public int mcount = 0;
	public Manager aManager[] = new Manager[MAXMANAGERCOUNT];
	
	/**
	 * Registration order fixes the indices: UI at 0, game at 1 and camera at 2, which RenderObject
	 * reads directly.
	 */
	public ManagerManager(){
		mcount = 0;
		UIManager pUIMng = new UIManager();
		AddManager(pUIMng);
		BrisabexGameManager pGameMng = new BrisabexGameManager();
		AddManager(pGameMng);
		CameraManager pCameraMng = new CameraManager();
		AddManager(pCameraMng);
	}

	/**
	 * Appends at mcount; the array holds MAXMANAGERCOUNT entries.
	 */
	public void AddManager(Manager m){
		aManager[mcount] = m;
		mcount++;
	}
	
	/**
	 * Each loop covers only the first mcount slots, so unused array entries are never called.
	 */
	public void InitializeManager(){
		for(int i = 0; i < mcount; i++){
			Manager m = aManager[i];
			m.InitializeManager();
		}
		
	}
	
	public void UpdateManager(float gametime){
		for(int i = 0; i < mcount; i++){
			Manager m = aManager[i];
			m.UpdateManager(gametime);
		}
	}
	
	public void RenderManager(){
		for(int i = 0; i < mcount; i++){
			Manager m = aManager[i];
			m.RenderManager();
		}
	}
	
	public void CustomUIRenderManager(){
		for(int i = 0; i < mcount; i++){
			Manager m = aManager[i];
			m.CustomUIRenderManager();
		}
	}
	
	public void PostRenderManager(){
		for(int i = 0; i < mcount; i++){
			Manager m = aManager[i];
			m.PostRenderManager();
		}
	}
}
