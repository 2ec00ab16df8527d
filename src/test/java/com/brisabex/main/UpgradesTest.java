package com.brisabex.main;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.brisabex.main.player.BrisabexPlayerStatus;
import com.brisabex.main.slyngine_engine.render.SlyRender;
import com.brisabex.main.slyngine_engine.userinterface.UIElement;

import org.junit.Test;

/**
 * Upgrades: with more than three DNA the bar at the top opens the tree (12); the start node buys a
 * health level for four DNA once its three points are placed on the sub-upgrade screen (15); the
 * next node along the tree costs two, and the one after it stays shut without DNA; the legend (20)
 * opens and closes; the bought upgrades raise the player's health and are there again after a
 * save, a quit and continue.
 */
public class UpgradesTest extends MainGameTest
{
	@Test
	public void dnaBuysNodesAlongTheTreeAndTheyStay() throws Exception
	{
		newGameWithoutHints(BrisabexGameMenu.MENU_NEWGAME_NORMAL);
		BrisabexPlayerStatus status = BrisabexGameManager.pPlayer.PlayerStatus;
		BrisabexGameUpgrade tree = BrisabexGameMenu.pUpgrades;
		status.upgrades = 6;

		host.tap(400, 10);
		host.settle();
		assertEquals(BrisabexGameMenu.MENUSCREEN_UPGRADES, screen());
		assertEquals(0.0f, SlyRender.pSlyMain.pTimer.aTimerInfo[2].multiplier, 0.0f);

		// the start node: a health level, its three points placed on screen 15
		press(tree.aUpgradeNode[0].pMenuItem);
		assertSame(tree.aUpgradeNode[0], tree.pSelectedNode);
		press(tree.pConfirm);
		assertEquals(BrisabexGameMenu.MENUSCREEN_SUB_UPGRADES, screen());
		assertEquals(text("ENGLISH", "SUB_UPGR_AVAILABLE") + 3, tree.aLabels[3].text);
		press(tree.pPlus1);
		press(tree.pPlus1);
		press(tree.pPlus3);
		assertEquals(0, tree.SubUpgradePoint);
		press(tree.pConfirm2);
		assertEquals(BrisabexGameMenu.MENUSCREEN_UPGRADES, screen());
		assertEquals(2, status.upgrades);
		assertTrue(tree.aUpgradeNode[0].UpgradeAttr.attrvalue[BrisabexGameUpgradeNode.UPGRADE_USED]);
		assertEquals(1, status.pUpgrade.healthidx);
		assertArrayEquals(new int[] { 2, 0, 1 }, status.pUpgrade.aSubUpgrade[BrisabexGameUpgradeNode.UPGRADE_TYPE_HEALTH]);
		assertEquals(125.0f, status.health, 0.0f);

		// through the DNA link, the empty node next to it for two; the one after it for none
		press(tree.aUpgradeNode[2].pMenuItem);
		press(tree.pConfirm);
		assertEquals(0, status.upgrades);
		assertTrue(tree.aUpgradeNode[2].UpgradeAttr.attrvalue[BrisabexGameUpgradeNode.UPGRADE_USED]);
		press(tree.aUpgradeNode[3].pMenuItem);
		assertSame(tree.aUpgradeNode[3], tree.pSelectedNode);
		assertTrue(tree.pConfirm.RenderAttr.attrvalue[1]);

		// the legend and back
		press(tree.pLegend);
		assertEquals(BrisabexGameMenu.MENUSCREEN_UPGRADEHELP, screen());
		press(tree.pClose3);
		assertEquals(BrisabexGameMenu.MENUSCREEN_UPGRADES, screen());
		press(tree.pClose);
		assertFalse(BrisabexGameMenu.pMenu.active);
		untilPlaying();

		// saved, quit, continued: the tree and the player as bought
		back();
		tap(BrisabexGameMenu.MENU_PAUSE_SAVEGAME);
		back();
		tap(BrisabexGameMenu.MENU_PAUSE_QUIT);
		answer("YES");
		tap(BrisabexGameMenu.MENU_CONTINUE);
		assertTrue(tree.aUpgradeNode[0].UpgradeAttr.attrvalue[BrisabexGameUpgradeNode.UPGRADE_USED]);
		assertTrue(tree.aUpgradeNode[2].UpgradeAttr.attrvalue[BrisabexGameUpgradeNode.UPGRADE_USED]);
		assertFalse(tree.aUpgradeNode[3].UpgradeAttr.attrvalue[BrisabexGameUpgradeNode.UPGRADE_USED]);
		assertEquals(1, status.pUpgrade.healthidx);
		assertArrayEquals(new int[] { 2, 0, 1 }, status.pUpgrade.aSubUpgrade[BrisabexGameUpgradeNode.UPGRADE_TYPE_HEALTH]);
		assertEquals(125.0f, status.health, 0.0f);
		assertNoExceptions();
	}

	/** A tap on something the upgrade screens draw, then the screen settles. */
	private void press(UIElement e)
	{
		tapElement(e);
		host.settle();
	}
}
