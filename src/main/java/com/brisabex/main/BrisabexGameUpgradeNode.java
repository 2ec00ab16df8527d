/*
 * Represents one cell of an upgrade grid. Each node links to up to four neighbours by index into a
 * shared node array, and carries an upgrade type and a set of flags; a node can also serve as a
 * pulsing selection marker. A node becomes confirmable when it is a start node or touches a used
 * neighbour. Confirming it applies its upgrade to the player and marks it used, which lets its own
 * neighbours pass the same check.
 */
package com.brisabex.main;

import com.brisabex.main.slyngine_core.attribute.Attribute8;
import com.brisabex.main.slyngine_core.math.VectorMath;
import com.brisabex.main.slyngine_engine.userinterface.UIMenuItem;

public class BrisabexGameUpgradeNode {

	public static final int UPGRADE_TYPE_AMMO = 0;
	public static final int UPGRADE_TYPE_SPEED = 1;
	public static final int UPGRADE_TYPE_ARMOR = 2;
	public static final int UPGRADE_TYPE_HEALTH = 3;
	public static final int UPGRADE_TYPE_TIME = 4;
	public static final int UPGRADE_TYPE_DOUBLEDAMAGE = 5;
	public static final int UPGRADE_TYPE_DOUBLEARMOR = 6;
	/**
	 * Types below zero add no upgrade on confirm; EMPTY nodes are still marked used, but DNA link
	 * nodes never are.
	 */
	public static final int UPGRADE_TYPE_EMPTY = -1;
	public static final int UPGRADE_TYPE_DNALINK = -2;
	
	/**
	 * These are indices into UpgradeAttr's flags, not flag values.
	 */
	public static int UPGRADE_USED = 0;
	public static int UPGRADE_CANUPGRADE = 1;
	public static int UPGRADE_STARTNODE = 2;
	public static int UPGRADE_SELECTED = 3;
	
	public UIMenuItem pMenuItem;
	public int upidx;
	public int downidx;
	public int leftidx;
	public int rightidx;
	public int type;
	
	/**
	 * Copied from the menu item's position in Initialize and later read by InitSelection.
	 */
	public float[] NodePosition = {0.0f,0.0f,0.0f,0.0f};
	
	public static final float SELECTION_SCALE_SPEED = 15.0f;
	public static final float SELECTION_MAX_SCALE = 75.0f;
	public static final float SPIN_SPEED = 125.0f;
	
	public float[] SelectionScaleRef = {0.0f,0.0f,0.0f};
	public float[] SelectionScale = {0.0f,0.0f,0.0f};
	public float[] SelectionPosition = {0.0f,0.0f,0.0f,0.0f};
	public float[] SelectionRotation = {0.0f,0.0f,0.0f};
	public float[] SpinRotation = {0.0f,0.0f,0.0f};
	
	public Attribute8 UpgradeAttr = new Attribute8();
	
	public BrisabexGameUpgradeNode()
	{
		upidx = downidx = leftidx = rightidx = -1;
	}
	public void Initialize(UIMenuItem pItem, int up, int down, int left, int right, int t)
	{
		pMenuItem = pItem;
		upidx = up;
		downidx = down;
		leftidx = left;
		rightidx = right;
		type = t;
		UpgradeAttr.Clear();
		if(pMenuItem!=null)
		{
			// Only nodes that have a menu item can be confirmed; without one, isValidForConfirm
			// always returns false.
			UpgradeAttr.attrvalue[UPGRADE_CANUPGRADE] = true;
			VectorMath.copy4(pMenuItem.Position, NodePosition);
		}
		// a node without neighbours is a start node
		if(up ==-1 && down==-1 && left==-1 && right==-1)
		{
			UpgradeAttr.attrvalue[UPGRADE_STARTNODE] = true;
		}
	}
	
	public void OnConfirm()
	{
		if(!UpgradeAttr.attrvalue[BrisabexGameUpgradeNode.UPGRADE_USED])
		{
			if(type> -1)
			{
				BrisabexGameManager.pPlayer.PlayerStatus.pUpgrade.AddUpgrade(type);
				UpgradeAttr.attrvalue[BrisabexGameUpgradeNode.UPGRADE_USED] = true;
			}
			else if(type==UPGRADE_TYPE_EMPTY)
			{
				UpgradeAttr.attrvalue[BrisabexGameUpgradeNode.UPGRADE_USED] = true;
			}
		}
	}
	public void InitSelection(BrisabexGameUpgradeNode pNode)
	{
		// Copies the chosen node's scale and position into this node's selection fields, so the
		// pulse restarts from that node's size.
		VectorMath.copy3(pNode.pMenuItem.Scale, SelectionScale);
		VectorMath.copy3(pNode.pMenuItem.Scale, SelectionScaleRef);
		VectorMath.copy4(pNode.NodePosition, SelectionPosition);
	}
	public void UpdateSelection(float fTimeStep)
	{
		
		// Grows all three axes at 15 units per second and snaps back to the reference size on
		// reaching 75. From a reference of 50 with 0.1 s steps, it gains 1.5 per call and returns
		// to 50 on the 17th call; a reference at or above 75 never grows.
		if(SelectionScale[0] < SELECTION_MAX_SCALE)
		{
			SelectionScale[0] += SELECTION_SCALE_SPEED*fTimeStep;
			if(SelectionScale[0] >= SELECTION_MAX_SCALE) 
			{
				SelectionScale[0] = SelectionScaleRef[0];
			}
			SelectionScale[1] = SelectionScale[2] = SelectionScale[0];
		}
	}
	
	public int Update(float fTimeStep)
	{
		
		
		return -1;
	}
	public boolean isValidForConfirm(BrisabexGameUpgradeNode[] aNode)
	{
		if(!UpgradeAttr.attrvalue[BrisabexGameUpgradeNode.UPGRADE_CANUPGRADE]) return false;
		
		boolean conup = false;
		boolean condown = false;
		boolean conleft = false;
		boolean conright = false;
		
		// A neighbour index of -1 means there is no link in that direction; other values index
		// into aNode.
		if(upidx>-1) { conup = isUsed(aNode[upidx],aNode);}
		if(downidx>-1) {condown = isUsed(aNode[downidx],aNode);}
		if(leftidx>-1){ conleft = isUsed(aNode[leftidx],aNode);}
		if(rightidx>-1){ conright = isUsed(aNode[rightidx],aNode);}
		
		if(conup || condown || conleft || conright || UpgradeAttr.attrvalue[UPGRADE_STARTNODE])
		{
			return true;
		}
		
		return false;
	}
	public boolean isUsed(BrisabexGameUpgradeNode pNode,BrisabexGameUpgradeNode[] aNode)
	{
		// A DNA link node counts as used while it is itself confirmable, so used nodes can connect
		// through it without it ever being confirmed.
		return pNode.UpgradeAttr.attrvalue[BrisabexGameUpgradeNode.UPGRADE_USED] || (pNode.type==BrisabexGameUpgradeNode.UPGRADE_TYPE_DNALINK && pNode.isValidForConfirm(aNode));
	}
	public boolean isDNALinked(BrisabexGameUpgradeNode[] aNode)
	{
		if(type==BrisabexGameUpgradeNode.UPGRADE_TYPE_DNALINK)
		{
			boolean conup = false;
			boolean condown = false;
			boolean conleft = false;
			boolean conright = false;
			
			if(upidx>-1) {conup = isUsed(aNode[upidx],aNode); }
			if(downidx>-1) {condown = isUsed(aNode[downidx],aNode);}
			if(leftidx>-1) { conleft = isUsed(aNode[leftidx],aNode);}
			if(rightidx>-1) { conright = isUsed(aNode[rightidx],aNode);}
			
			//Link to neighbor dna
			if((conup && condown) || (conleft && conright))
			{
				return true;
			}
		}
		return false;
	}
	
}
