/*
 * Maps small integer indices to fixed classes and calls a static hook on the chosen class.
 * regClass records indices in one static Vector, which every instance hands to its Stack
 * superclass when constructed. cinitclones calls cinitclone and clears calls clears, both using
 * the same index-to-class table.
 */
package unnamed;

import java.util.Vector;

import lib.Stack;

import main.cMIDlet;
import main.HintData;
import main.LeafEffect;
import main.GameState;
import main.MenuRenderer;
import main.PurchaseManager;

public final class Static extends Stack
{
    /**
     * Static, so one list of boxed indices is shared by every instance and by all regClass calls.
     */
    private static Vector staticvector = new Vector();

    public Static()
    {
        super(staticvector);
    }

    /**
     * Wraps the int in an Integer because Vector stores objects; duplicates are kept and the value
     * is not checked against the 0 to 14 range.
     */
    public static void regClass(int i)
    {
        staticvector.addElement(new Integer(i));
    }

    /**
     * Indices 0 through 14 each call one class's cinitclone; any other value, such as 15 or -1,
     * matches no case and does nothing.
     */
    public final void cinitclones(int i)
    {
	    switch(i)
	    {
    case 0: 
        main.Battle.cinitclone();
        break;

    case 1: 
        cMIDlet.cinitclone();
        break;

    case 2: 
        main.EventManager.cinitclone();
        break;

    case 3: 
        main.MenuScreen.cinitclone();
        break;

    case 4: 
        main.ItemData.cinitclone();
        break;

    case 5: 
        HintData.cinitclone();
        break;

    case 6: 
        LeafEffect.cinitclone();
        break;

    case 7: 
        GameState.cinitclone();
        break;

    case 8: 
        MenuRenderer.cinitclone();
        break;

    case 9: 
        PurchaseManager.cinitclone();
        break;

    case 10: 
        Transition.cinitclone();
        break;

    case 11: 
        RandomHelper.cinitclone();
        break;

    case 12: 
        PagedText.cinitclone();
        break;

    case 13: 
        TileMap.cinitclone();
        break;

    case 14: 
        SmsSender.cinitclone();
        break;
	    }
    }

    /**
     * Uses the same index order as cinitclones, so index 13 reaches TileMap in both; unmatched
     * indices make no call.
     */
    public final void clears(int i)
    {
	    switch(i)
	    {
    case 0: 
        main.Battle.clears();
        break;

    case 1: 
        cMIDlet.clears();
        break;

    case 2: 
        main.EventManager.clears();
        break;

    case 3: 
        main.MenuScreen.clears();
        break;

    case 4: 
        main.ItemData.clears();
        break;

    case 5: 
        HintData.clears();
        break;

    case 6: 
        LeafEffect.clears();
        break;

    case 7: 
        GameState.clears();
        break;

    case 8: 
        MenuRenderer.clears();
        break;

    case 9: 
        PurchaseManager.clears();
        break;

    case 10: 
        Transition.clears();
        break;

    case 11: 
        RandomHelper.clears();
        break;

    case 12: 
        PagedText.clears();
        break;

    case 13: 
        TileMap.clears();
        break;

    case 14: 
        SmsSender.clears();
        break;
	    }
    }

}
