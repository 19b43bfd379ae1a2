/*
 * Key codes read once from the game's configured table, entries 0 to 8, when this interface first
 * loads; keyToMask compares against them.
 */
package unnamed;

interface Keys {
    int keyLeft = Game.getInstance().getKeyCodes()[0];
    int keyRight = Game.getInstance().getKeyCodes()[1];
    int keyUp = Game.getInstance().getKeyCodes()[2];
    int keyDown = Game.getInstance().getKeyCodes()[3];
    int keyFire = Game.getInstance().getKeyCodes()[4];
    int keySoftLeft = Game.getInstance().getKeyCodes()[5];
    int keySoftRight = Game.getInstance().getKeyCodes()[6];
    int keyClear = Game.getInstance().getKeyCodes()[7];
    int keyStar = Game.getInstance().getKeyCodes()[8];
}
