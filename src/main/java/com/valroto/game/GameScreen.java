/*
 * Runs the game's screens as one state machine over the byte field state. onKey routes each key to
 * the current state's branch, draw paints that state on every call, update advances loading and
 * play, and setState stores a new state and runs its entry step. Play (14) is handed to a
 * GameScene, with the paused flag putting a four-entry pause menu over it; the name input is used
 * only in the result state 21. The usual path is sound prompt (7), then story scroll (101) on
 * first visit, main menu (3), loading (13), play (14) and results (21). Every setState call other
 * than setState(14) clears the image cache and then calls System.gc.
 */
package com.valroto.game;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.Game;
import unnamed.GameUtil;
import unnamed.Platform;
import unnamed.TextBox;

/**
 * Screen state machine: `state` holds the current state, onKey and draw switch on it, and
 * setState runs each state's entry step. State 14 is play, driven through `gameScene`.
 */
public class GameScreen extends BaseScene {
    /**
     * dropOffset starts at the falling figure's image height, so the main menu first animates the
     * figure into place before it shows the menu. setState(7) runs before gameScene exists; state
     * 7 has no entry step, so only the cache clear and gc run at that point.
     */
    public GameScreen() {
        this.dropOffset = GameUtil.getImage("/jingangren.png").getHeight();
        setState((byte) 7);
        this.gameScene = new GameScene(this);
        this.nameInput = new NameInputScene();
    }

    /**
     * Only row 0 is read, by state 16. It has two labels, so optionIndex cycles 0, 1, 0.
     */
    private static final String[][] optionLabels = {{"继续游戏", "新游戏"}, {"新游戏"}};

    /**
     * Forwards a key to the game scene only in play with no dialog open (getDialogIndex is -1),
     * and always returns false. Unlike onKey, it does not look at the paused flag or the pause
     * key.
     */
    public final boolean handleKey(int key) {
        if (this.state == 14 && this.gameScene.getDialogIndex() == -1) {
            this.gameScene.onKeyPressed(key);
        }
        return false;
    }

    /**
     * Dispatches on state and tests the key against masks through GameUtil.hasFlag. Each branch
     * changes state, moves a selection or forwards the key. State 13 and any unlisted state ignore
     * keys.
     */
    public final void onKey(int key) {
        switch (this.state) {
            case 1:
                onLogoKey(key);
                return;
            case 2:
                // Any non-zero key leaves the cover for the main menu.
                if (key != 0) {
                    setState((byte) 3);
                    return;
                }
                return;
            case 3:
                // A pending type-3 message is the overwrite prompt raised by menu id 0. Flag 32768
                // resets the stats and starts loading; flag 65536 only dismisses the prompt.
                if (getMessageType() == 3) {
                    if (GameUtil.hasFlag(key, 32768)) {
                        SaveStore.getInstance().resetStats();
                        setState((byte) 13);
                        clearMessage();
                    } else if (GameUtil.hasFlag(key, 65536)) {
                        clearMessage();
                    }
                } else if (isExitPrompt()) {
                    if (GameUtil.hasFlag(key, 32768)) {
                        GameMidlet.exitGame();
                    } else if (GameUtil.hasFlag(key, 65536)) {
                        setExitPrompt(false);
                    }
                } else if (this.dropOffset == 0) {
                    if (GameUtil.hasFlag(key, 5140)) {
                        // Adding menuItems.length before the modulo keeps the index non-negative.
                        // With 7 items, index 0 becomes (0 - 1 + 7) % 7 = 6, which wraps to the
                        // last entry.
                        this.menuIndex = ((this.menuIndex - 1) + this.menuItems.length) % this.menuItems.length;
                    } else if (GameUtil.hasFlag(key, 10560)) {
                        this.menuIndex = (this.menuIndex + 1) % this.menuItems.length;
                    } else if (GameUtil.hasFlag(key, 49184)) {
                        // The switch is on the entry id, not on its position. menuItems is
                        // {0,1,3,4,5,6,7}, so position 2 holds id 3 (scores, state 15) and id 2
                        // never occurs.
                        switch (this.menuItems[this.menuIndex]) {
                            case 0:
                                // 已有存档时先确认是否覆盖
                                if (SaveStore.getInstance().hasSavedGame()) {
                                    showMessage("确定删除原来进度？", 3);
                                    break;
                                }
                                // Without a saved game, stats are reset at once and loading begins
                                // without asking.
                                SaveStore.getInstance().resetStats();
                                setState((byte) 13);
                                break;
                            case 1:
                                // Id 1 goes to loading without calling resetStats.
                                setState((byte) 13);
                                break;
                            case 3:
                                setState((byte) 15);
                                break;
                            case 4:
                                // Id 4 reopens the sound prompt. By then firstVisit is false, and
                                // paused is false on the menu because setState(3) clears it, so
                                // either answer returns to state 3.
                                setState((byte) 7);
                                break;
                            case 5:
                                setState((byte) 4);
                                break;
                            case 6:
                                setState((byte) 5);
                                break;
                            case 7:
                                setExitPrompt(true);
                                break;
                            default:
                                break;
                        }
                    }
                }
                return;
            case 4:
                // In help, flag 1028 scrolls up, 2304 scrolls down and 65536 leaves. State 5 uses
                // the same masks.
                if (!GameUtil.hasFlag(key, 1028)) {
                    if (GameUtil.hasFlag(key, 2304)) {
                        this.textBox.scrollDown();
                    } else if (GameUtil.hasFlag(key, 65536)) {
                        this.textBox.reset();
                        // Assigning `state` directly, instead of calling setState(14), returns
                        // to the open pause menu. setState(14) would unpause, reset resultType and
                        // run the cache step.
                        if (this.paused) {
                            this.state = 14;
                        } else {
                            setState((byte) 3);
                        }
                    }
                    return;
                }
                this.textBox.scrollUp();
                return;
            case 5:
                if (!GameUtil.hasFlag(key, 1028)) {
                    if (GameUtil.hasFlag(key, 2304)) {
                        this.textBox.scrollDown();
                    } else if (GameUtil.hasFlag(key, 65536)) {
                        // About is entered only from menu id 6, so leaving it always returns to
                        // the main menu.
                        setState((byte) 3);
                        this.textBox.reset();
                    }
                    return;
                }
                this.textBox.scrollUp();
                return;
            case 13:
                // Keys are ignored while loading; update alone moves state 13 forward.
                return;
            case 7:
                // Either answer records the sound choice, and the next state depends on how the
                // prompt was reached. On first launch it goes to the story scroll (101) and clears
                // firstVisit. From the pause menu it restores state 14 directly, keeping paused
                // set. Otherwise it goes to the main menu.
                if (GameUtil.hasFlag(key, 32768)) {
                    Game.getSound().setEnabled(true);
                    playBgm("/bg.mid", -1);
                    if (this.firstVisit) {
                        setState((byte) 101);
                        this.firstVisit = false;
                        return;
                    } else if (this.paused) {
                        this.state = 14;
                        return;
                    } else {
                        setState((byte) 3);
                        return;
                    }
                } else if (GameUtil.hasFlag(key, 65536)) {
                    // Declining disables sound and stops the current playback, then takes the same
                    // three-way exit.
                    Game.getSound().setEnabled(false);
                    Game.getSound().stop();
                    if (this.firstVisit) {
                        setState((byte) 101);
                        this.firstVisit = false;
                        return;
                    } else if (this.paused) {
                        this.state = 14;
                        return;
                    } else {
                        setState((byte) 3);
                        return;
                    }
                } else {
                    return;
                }
            case 14:
                // While any message is pending, only type 4 (the return-to-menu confirm) reacts to
                // keys; all other input is swallowed.
                if (getMessageType() >= 0) {
                    if (getMessageType() == 4) {
                        if (GameUtil.hasFlag(key, 49184)) {
                            // Passing through 21 runs that state's entry step (a result tune when
                            // resultType is 0 or 1) before the main menu is entered.
                            setPaused(false);
                            setState((byte) 21);
                            setState((byte) 3);
                            clearMessage();
                        } else if (GameUtil.hasFlag(key, 65536)) {
                            clearMessage();
                            setConfirming(false);
                        }
                    }
                } else if (this.paused) {
                    if (isConfirming()) {
                        // While confirming, flag 32768 goes to the main menu and 65536 returns to
                        // the pause list.
                        if (GameUtil.hasFlag(key, 32768)) {
                            setConfirming(false);
                            setState((byte) 3);
                            return;
                        } else if (GameUtil.hasFlag(key, 65536)) {
                            setConfirming(false);
                            return;
                        } else {
                            return;
                        }
                    }
                    if (GameUtil.hasFlag(key, 2304)) {
                        // Flag 2304 steps forward and 1028 steps back, wrapping around the four
                        // entries: forward from index 3 gives 0, back from 0 gives 3.
                        this.pauseIndex = this.pauseIndex == this.pauseItems.length - 1 ? 0 : this.pauseIndex + 1;
                        return;
                    } else if (GameUtil.hasFlag(key, 1028)) {
                        this.pauseIndex = this.pauseIndex == 0 ? this.pauseItems.length - 1 : this.pauseIndex - 1;
                        return;
                    } else if (!GameUtil.hasFlag(key, 16416)) {
                        return;
                    } else {
                        // Id 0 resumes, 1 opens the sound prompt, 2 opens help, and 3 raises a
                        // type-4 message asking whether to quit to the menu. Sound and help leave
                        // paused true, so both come back to this menu by writing state 14
                        // directly.
                        switch (this.pauseItems[this.pauseIndex]) {
                            case 0:
                                setPaused(false);
                                return;
                            case 1:
                                setState((byte) 7);
                                return;
                            case 2:
                                setState((byte) 4);
                                return;
                            case 3:
                                showMessage("确定要返回主菜单吗？", 4);
                                setConfirming(true);
                                return;
                            default:
                                return;
                        }
                    }
                } else if (this.gameScene.getDialogIndex() != -1 || !GameUtil.hasFlag(key, 32768)) {
                    this.gameScene.onKeyPressed(key);
                    return;
                } else {
                    // Pausing also calls pause() on the scene's level.
                    setPaused(true);
                    this.gameScene.level.pause();
                    return;
                }
                return;
            case 15:
                if (GameUtil.hasFlag(key, 65536)) {
                    setState((byte) 3);
                    return;
                }
                return;
            case 16:
                // Mask 3332 only moves the highlight. The confirm mask starts loading (13)
                // whichever choice is highlighted, and 65536 goes back to the menu.
                if (GameUtil.hasFlag(key, 3332)) {
                    this.optionIndex = (this.optionIndex + 1) % optionLabels[0].length;
                    return;
                } else if (GameUtil.hasFlag(key, 49184)) {
                    setState((byte) 13);
                    return;
                } else if (GameUtil.hasFlag(key, 65536)) {
                    setState((byte) 3);
                    return;
                } else {
                    return;
                }
            case 18:
                // Flag 32768 calls showPage with the host's current page and true; flag 65536
                // calls Platform.close.
                if (GameUtil.hasFlag(key, 32768)) {
                    showPage(this.host.getPage(), true);
                    return;
                } else if (GameUtil.hasFlag(key, 65536)) {
                    Platform.close();
                }
                return;
            case 21:
                if (this.nameInput.isActive()) {  //输入名字界面是否激活
                    this.nameInput.onKey(key);
                    return;
                } else if (this.resultType == 0) {
                    if (GameUtil.hasFlag(key, 65536)) {
                        setState((byte) 3);
                        playBgm("/bg.mid", -1);
                        return;
                    } else if (GameUtil.hasFlag(key, 32768)) {
                        setState((byte) 13);
                        playBgm("/bg.mid", -1);
                        return;
                    } else {
                        return;
                    }
                } else if (this.resultType == 1) {
                    if (GameUtil.hasFlag(key, 65536)) {
                        setState((byte) 3);
                        playBgm("/bg.mid", -1);
                        return;
                    } else {
                        return;
                    }
                } else {
                    return;
                }
            case 38:
                // Skipping jumps to options (16) and rewinds introFrame, the same exit draw takes
                // on its own once introFrame passes 180.
                if (GameUtil.hasFlag(key, 32768)) {
                    setState((byte) 16);
                    this.introFrame = 0;
                    return;
                }
                return;
            case 101:
                // The story scroll can be left early with the confirm mask.
                if (GameUtil.hasFlag(key, 49184)) {
                    setState((byte) 3);
                }
                return;
            default:
                return;
        }
    }

    /**
     * Starts the given track through the shared sound object, passing -1 as the loop count.
     */
    private static void playBgm(final String bgm, final int loopCount) {
        Game.getSound().play(bgm, -1);
    }

    /**
     * Paints the current state and advances the animation fields bgScroll, dropOffset, introFrame
     * and scrollOffset as it goes, so animation speed follows the draw rate. States 1, 38 and 101
     * change state from here when their animation ends.
     */
    public final void draw(final Graphics g) {
        switch (this.state) {
            case 1:
                // When drawLogo returns true the logo is over: music starts and the main menu
                // follows.
                if (drawLogo(g, true)) {
                    playBgm("/bg.mid", -1);
                    setState((byte) 3);
                    return;
                }
                return;

            //开场
            case 2:
                GameUtil.drawImage(g, GameUtil.getImage("/cover.png"), 0, 0, 0);
                // 提示文字闪烁
                if (GameUtil.randomInt(0, 3) > 0) {
                    g.setFont(GameUtil.defaultFont);
                    g.setColor(0xffffff);
                    // In MIDP Graphics, anchor 33 is BOTTOM|HCENTER, so the text is centred with
                    // its bottom 10 px above the screen edge.
                    g.drawString("5键继续", this.width / 2, this.height - 10, 33);
                }
                return;

            //主菜单
            case 3: {
                if (isExitPrompt()) {
                    drawExitPrompt(g);
                    return;
                }
                Image bg1 = GameUtil.getImage("/mainpng0.png");
                Image bg2 = GameUtil.getImage("/mainpng1.png");
                // 背景上下来回滚动
                if (this.bgDirection == 1) {
                    if (this.bgScroll >= 0) {
                        this.bgDirection = -1;
                    } else {
                        this.bgScroll++;
                    }
                } else if (this.bgScroll <= ((-bg1.getHeight()) << 1) + this.height) {
                    this.bgDirection = 1;
                } else {
                    this.bgScroll--;
                }

                GameUtil.drawImage(g, bg1, 0, this.bgScroll, 0);
                GameUtil.drawImage(g, bg2, 0, this.bgScroll + bg1.getHeight(), 0);
                GameUtil.drawImage(g, GameUtil.getImage("/jingangren.png"), this.width, this.height + this.dropOffset, 40); //下落的金刚人

                // dropOffset loses a third of itself each frame and snaps to 0 below 3; without
                // the snap, 1 and 2 would never shrink because x / 3 is 0. Starting from 90 it
                // goes 60, 40, 27, 18, 12, 8, 6, 4, 3, then 0.
                if (this.dropOffset != 0) {
                    this.dropOffset -= this.dropOffset / 3;
                    if (this.dropOffset < 3) {
                        this.dropOffset = 0;
                    }
                } else {
                    int menuBgY = this.height - 60; //menu位置
                    int centerX = this.width >> 1;  //中点
                    GameUtil.drawImage(g, GameUtil.getImage("/itembg.png"), centerX, menuBgY, 17);
                    // Only the selected entry is drawn, picked by its id from the menuw strip.
                    drawMenuItem(g, this.menuItems[this.menuIndex], centerX, menuBgY);
                    //绘制两侧的箭头, 左右轻微抖动
                    Image arrows = GameUtil.getImage("/menujt.png");
                    int shake = GameUtil.randomInt(-1, 1);
                    int halfWidth = arrows.getWidth() >> 1;
                    // The two halves of menujt sit 75 px either side of centre. shake moves them
                    // in opposite directions, so they jitter against each other.
                    GameUtil.drawRegion(g, arrows, 0, 0, halfWidth, arrows.getHeight(), 0, centerX - 75 + shake, menuBgY + 5, 17);
                    GameUtil.drawRegion(g, arrows, halfWidth, 0, halfWidth, arrows.getHeight(), 0, centerX + 75 - shake, menuBgY + 5, 17);

                    GameUtil.drawImage(g, GameUtil.getImage("/title.png"), this.config.getTitleX(), 10, 17);
                }

                drawMessage(g);
                return;
            }

            case 4:
                drawCommonBackground(g);
                this.textBox.paint(g);
                drawScrollArrows(g);
                drawButtons(g, (byte) -1, (byte) 1);
                return;

            case 5:
                drawCommonBackground(g);
                this.textBox.paint(g);
                drawScrollArrows(g);
                drawButtons(g, (byte) -1, (byte) 1);
                return;

            case 7:
                drawCommonBackground(g);
                GameUtil.drawImage(g, GameUtil.getImage("/sound.png"), this.width >> 1, 100, 17);
                return;

            case 13: {
                // The fill shows loadProgress percent of fillWidth - 2 pixels. At 50 with a 102 px
                // fill image, 50 px are shown.
                g.setColor(0);
                g.fillRect(0, 0, this.width, this.height);
                Image barImg = GameUtil.getImage("/process.png");
                int barWidth = barImg.getWidth();
                GameUtil.drawImage(g, barImg, (this.width - barWidth) / 2, 100, 0);
                Image fillImg = GameUtil.getImage("/process1.png");
                int fillWidth = fillImg.getWidth();
                int fillX = (this.width - fillWidth) / 2;
                GameUtil.drawRegion(g, fillImg, 0, 0, this.loadProgress * (fillWidth - 2) / 100, fillImg.getHeight(), 0, fillX, 100, 0);
                g.setColor(0xff0000);
                g.setFont(Game.getInstance().getFont());
                g.drawString(this.loadProgress + "% 载入中。。。", this.width >> 1, 90, 33);
                return;
            }

            case 14:
                // While paused, the game scene is not rendered, only the pause menu. state is read
                // again after render, so the play buttons are drawn only if the screen is still in
                // play: type 2 with no dialog, type 6 with one.
                if (this.paused) {
                    drawPauseMenu(g);
                } else {
                    this.gameScene.render(g);
                    if (this.state == 14) {
                        byte buttonType;
                        if (this.gameScene.getDialogIndex() == -1) {
                            buttonType = 2;
                        } else {
                            buttonType = 6;
                        }
                        drawButtons(g, buttonType, (byte) -1);
                    }
                    return;
                }
                return;

            case 15:
                drawScoreList(g);
                return;

            case 16: {
                drawCommonBackground(g);
                int centerX = this.width >> 1;
                int itemY = 80;
                g.setColor(0xd5de46);
                // The highlight bar moves 20 px per optionIndex, matching the 20 px label spacing
                // that starts at y 80.
                g.fillRect(30, 80 + (this.optionIndex * 20), this.width - 60, this.config.getFont().getHeight());
                g.setColor(0xffffff);
                for (int i = 0; i < optionLabels[0].length; i++) {
                    g.drawString(optionLabels[0][i], centerX, itemY, 17);
                    itemY += 20;
                }
                this.textBox.setColor(0xffffff);
                this.textBox.paint(g);
                drawButtons(g, (byte) 0, (byte) 1);
                return;
            }

            case 18:
                drawPage(g);
                return;

            case 21: {
                // The level is drawn first, so the name input or result image appears over the
                // level's picture.
                this.gameScene.level.render(g, 0, 0, false);
                if (this.nameInput.isActive()) {
                    this.nameInput.draw(g);
                    drawButtons(g, (byte) 0, (byte) 7);
                    return;
                }
                DrawUtil.drawBackground(g);
                Image resultImg = null;
                // Types 0 (gamesave image) and 1 (gameover image) each choose their buttons,
                // matching the keys onKey accepts for that type.
                switch (this.resultType) {
                    case 0:
                        resultImg = GameUtil.getImage("/gamesave.png");
                        drawButtons(g, (byte) 6, (byte) 1);
                        break;
                    case 1:
                        resultImg = GameUtil.getImage("/gameover.png");
                        drawButtons(g, (byte) -1, (byte) 1);
                        break;
                    default:
                        break;
                }
                GameUtil.drawImage(g, resultImg, this.width >> 1, 100, 17);
                return;
            }

            case 38: {
                g.setColor(0);
                g.fillRect(0, 0, this.width, this.height);
                g.setColor(0xffffff);
                g.drawString("跳过", 0, this.height, 36); //跳过按钮
                // introFrame grows by 2 per draw. Below 60 cg2 is still. From 60 to 69 cg21 shows
                // and cg2 slides off (at 62 it sits at x 140, y 56). Above 120 startamin is shown.
                // After the draw at 180 the intro hands over to 16, so it lasts 91 draws.
                if (this.introFrame > 120) {
                    GameUtil.drawImage(g, GameUtil.getImage("/startamin.png"), this.width >> 1, this.height >> 1, 3);
                } else {
                    int cg2Height = GameUtil.getImage("/cg2.png").getHeight();
                    if (this.introFrame < 60) {
                        g.drawImage(GameUtil.getImage("/cg2.png"), 100, 66, 0);
                    } else {
                        g.drawImage(GameUtil.getImage("/cg21.png"), 100, 66, 0);
                        if (this.introFrame < 70) {
                            g.drawImage(GameUtil.getImage("/cg2.png"), 100 + ((this.introFrame - 60) * 20), 66 - ((this.introFrame - 60) * 5), 0);
                        }
                    }
                    Image bgImg = GameUtil.getImage("/cg1.png");
                    int bgH = bgImg.getHeight();
                    // offsetY2 wraps introFrame by cg2's height, and the split pair is drawn only
                    // while offsetY2 is under cg1's height. The first region takes cg1's rows from
                    // offsetY2 down and the second starts at cg1's top just below it. Their
                    // heights add up to exactly cg2Height.
                    int offsetY2 = this.introFrame % cg2Height;
                    // 背景图循环滚动, 分两段绘制
                    if (offsetY2 < bgH) {
                        GameUtil.drawRegion(g, bgImg, 0, offsetY2, bgImg.getWidth(), bgH - offsetY2, 0, 100, 66, 24);
                        GameUtil.drawRegion(g, bgImg, 0, 0, bgImg.getWidth(), cg2Height - (bgH - offsetY2), 0, 100, bgH + 66 - offsetY2, 24);
                    }
                }
                this.introFrame += 2;
                if (this.introFrame > 180) {
                    setState((byte) 16);
                    this.introFrame = 0;
                    return;
                }
                return;
            }

            case 101: {
                GameUtil.clearScreen(g, 0);
                Image storyImg = GameUtil.getImage("/bg3.png");
                // The frame image less 15 px is cut from the top and bottom, and the text is
                // clipped to the band between. With a 320 px screen and a 55 px frame, edgeH is 40
                // and the band is 240 px.
                int edgeH = storyImg.getHeight() - 15;
                int storyH = this.height - edgeH - edgeH;
                int itemY = edgeH;
                Image textImg = GameUtil.getImage("/movezi.png");
                int storyH2 = textImg.getHeight();

                // 剧情文字向上滚动, 滚完回到主菜单
                this.scrollOffset++;
                if (this.scrollOffset >= storyH2) {
                    this.scrollOffset = storyH2;
                    setState((byte) 3);
                }

                g.setClip(0, itemY, this.width, (storyH2 - this.scrollOffset) > storyH ? storyH : storyH2 - this.scrollOffset);
                GameUtil.drawImage(g, textImg, this.width >> 1, (itemY - this.scrollOffset) + 20, 17);

                g.setClip(0, 0, this.width, this.height);
                Image edgeImg = GameUtil.getImage("/bg3.png");
                int storyW = edgeImg.getWidth();
                int edgeHeight = edgeImg.getHeight();
                GameUtil.drawImage(g, edgeImg, this.width >> 1, this.height, 33);
                // The same bg3 frame is drawn at the bottom of the screen and again at the top
                // with transform 3.
                GameUtil.drawRegion(g, edgeImg, 0, 0, storyW, edgeHeight, 3, this.width >> 1, 0, 17);
                drawButtons(g, (byte) 6, (byte) -1);
                return;
            }

            default:
                return;
        }
    }

    private static void drawMenuItem(Graphics g, int menuType, int x, int y) {
        Image icon = GameUtil.getImage("/menuw.png");
        // menuw is a vertical strip of 8 equal rows, and menuType picks the row.
        // drawCommonBackground uses rows 3, 5 and 6 as headers.
        int itemHeight = icon.getHeight() / 8;

        GameUtil.drawRegion(g, icon, 0, itemHeight * menuType, icon.getWidth(), itemHeight, 0, x, y + 5, 17);
    }

    /**
     * Draws the shared backdrop and the soft buttons for the current state. Scores (3), help (5)
     * and about (6) also get their menu label as a header at y 10; these numbers match the menu
     * ids that open those screens. States 7 and 16 get buttons without a header.
     */
    private void drawCommonBackground(Graphics g) {
        GameUtil.drawImage(g, GameUtil.getImage("/commbg.png"), 0, 0, 0);
        int icon = -1;
        switch (this.state) {
            case 4:
                icon = 5;
                drawButtons(g, (byte) -1, (byte) 1);
                break;
            case 5:
                icon = 6;
                drawButtons(g, (byte) -1, (byte) 1);
                break;
            case 7:
                drawButtons(g, (byte) 4, (byte) 5);
                break;
            case 15:
                icon = 3; //排行榜
                drawButtons(g, (byte) -1, (byte) 1);
                break;
            case 16:
                drawButtons(g, (byte) 0, (byte) 1);
                break;
            default:
                break;
        }
        if (icon != -1) {
            drawMenuItem(g, icon, this.width >> 1, 10);
        }
    }

    public final void setState(byte state) {
        // The state is stored before the switch, so the cache check at the end sees the new state.
        // Code that writes this.state directly skips the entry step, the cache clear and gc.
        this.state = state;
        switch (this.state) {
            case 3:
                setPaused(false);
                break;
            case 4:
                // The text box is created on first use and shared by help, about and the story.
                // Each entry refills it with its own text and area.
                if (this.textBox == null) {
                    this.textBox = new TextBox();
                }
                this.textBox.setText(this.config.getHelpText(), GameUtil.defaultFont, 20, 40, this.width - 40, this.height - 60, 0);
                this.textBox.setColor(0xffffff);
                this.textBox.setMode(0);
                break;
            case 5:
                if (this.textBox == null) {
                    this.textBox = new TextBox();
                }
                this.textBox.setText(this.config.getAboutText(), GameUtil.defaultFont, 20, 40, this.width - 40, this.height - 60, 0);
                this.textBox.setMode(0);
                this.textBox.setColor(0xffffff);
                break;
            case 13:
                // loadProgress restarts at 0, so update counts 0 to 100 again on every load.
                this.loadProgress = 0;
                break;
            case 14:
                // Entering play clears any earlier result to -1 and closes the pause menu.
                this.resultType = (byte) -1;
                setPaused(false);
                break;
            case 18:
                initPage();
                break;
            case 21:
                // The tune depends on resultType, so setResultType must come before setState(21).
                // Type 0 plays win.mid and type 1 plays fail.mid, each with a play count of 1.
                switch (this.resultType) {
                    case 0:
                        Game.getSound().play("/win.mid", 1); //赢音乐
                        break;
                    case 1:
                        Game.getSound().play("/fail.mid", 1); //失败音乐
                        break;
                    default:
                        break;
                }
                break;
            case 101:
                this.animCount = 0;
                if (this.animCount > 3) {
                    setState((byte) 3);
                    break;
                }
                this.animCount = 0;
                this.textBox.setText(DrawUtil.storyLines[0], GameUtil.defaultFont, 20, 175, this.width - 40, 100, 0);
                this.textBox.setColor(0xffffff);
                this.textBox.setStyle((byte) 1);
                this.textBox.setMode(2);
                break;
            default:
                break;
        }
        // 游戏中保留图片缓存
        if (this.state != 14) {
            GameUtil.clearImageCache();
        }
        // gc runs on every state change, after the cache step.
        System.gc();
    }

    private int animCount = 0;

    /**
     * Percent from 0 to 100, moved only by update in state 13 and read by the loading bar and its
     * label.
     */
    private int loadProgress = 0;

    /**
     * Loading goes up 10 per tick: 0, 10, ..., 100. The tick that sees 100 enters play, 11 ticks
     * in all. The game scene receives the value before each increase.
     */
    public final void update() {
        if (this.state == 13) {
            this.gameScene.handleState(this.loadProgress);
            if (this.loadProgress >= 100) {
                this.loadProgress = 100;
                setState((byte) 14);
            } else {
                this.loadProgress += 10;
            }
        } else if (this.state == 14 && !this.paused) {
            // Play advances the player only while not paused, so the pause menu freezes it.
            this.gameScene.player.update();
        }
        if (System.currentTimeMillis() - this.lastTime >= 1500L) {
            this.lastTime = System.currentTimeMillis();
        }
    }

    /**
     * Entries are stacked 30 px apart from y 60, and entry i takes row i of pausew. While a
     * confirm is open, only the message is drawn.
     */
    private void drawPauseMenu(Graphics g) {
        if (isConfirming()) {
            drawMessage(g);
            return;
        }
        GameUtil.drawImage(g, GameUtil.getImage("/pause.png"), 0, 0, 0);
        int centerX = this.width >> 1;
        int itemY = 60;
        for (int i = 0; i < this.pauseItems.length; i++) {
            int selected;
            if (i == this.pauseIndex) {
                selected = 1;
            } else {
                selected = 0;
            }
            drawButtonItem(g, itemY, centerX, selected, i);
            itemY += 30;
        }
    }

    private static void drawButtonItem(Graphics g, int y, int x, int selected, int index) {
        Image labels = GameUtil.getImage("/pausew.png");
        int labelWidth = labels.getWidth();
        // pausew holds 4 label rows, one per pause entry. The selected row gets the itembg backing
        // 5 px higher and the j1 marker 70 px to its left.
        int labelHeight = labels.getHeight() / 4;
        if (selected != 0) {
            GameUtil.drawImage(g, GameUtil.getImage("/itembg.png"), x, y - 5, 17);
            GameUtil.drawImage(g, GameUtil.getImage("/j1.png"), x - 70, y, 17);
        }
        GameUtil.drawRegion(g, labels, 0, index * labelHeight, labelWidth, labelHeight, 0, x, y, 17);
    }

    /**
     * Pixels the story text has moved up. State 101 is entered only from the first sound-prompt
     * answer, and the field starts at 0.
     */
    private int scrollOffset = 0;

    /**
     * Pixels the figure still has to fall on the main menu. 0 means it has landed, which unlocks
     * menu input and the menu drawing.
     */
    private int dropOffset = GameUtil.getImage("/jingangren.png").getHeight();

    /**
     * Y of the menu background, never above 0.
     */
    private int bgScroll = 0;

    /**
     * +1 while bgScroll climbs toward 0, -1 while it falls toward its lower bound.
     */
    private int bgDirection = 1;

    /**
     * Menu entry ids in cycling order. The id picks both the action in onKey and the menuw row
     * that is drawn.
     */
    private int[] menuItems = new int[]{0, 1, 3, 4, 5, 6, 7};

    private int menuIndex = 0;

    /**
     * Pause entry ids. The action goes by id, but the drawn pausew row goes by position, so the
     * two orders must stay aligned.
     */
    private int[] pauseItems = new int[]{0, 1, 2, 3};

    private int pauseIndex = 0;

    /**
     * True while the pause menu is open in state 14. It also tells the sound prompt and help to
     * return to that menu.
     */
    private boolean paused = false;

    private int optionIndex = 0;

    /**
     * Every change to the flag resets the highlight to the first entry and cancels a pending
     * confirm.
     */
    private void setPaused(boolean p) {
        this.paused = p;
        this.pauseIndex = 0;
        setConfirming(false);
    }

    private void drawScrollArrows(Graphics g) {
        // xx.png is drawn 10 px left of centre when the text can scroll down, and ss.png 10 px
        // right of centre when it can scroll up.
        if (this.textBox.canScrollDown()) {
            GameUtil.drawImage(g, GameUtil.getImage("/xx.png"), (this.width >> 1) - 10, this.height - 2, 33);
        }
        if (this.textBox.canScrollUp()) {
            GameUtil.drawImage(g, GameUtil.getImage("/ss.png"), (this.width >> 1) + 10, this.height - 2, 33);
        }
    }

    private int tick = 0;

    /**
     * 0 selects the save result and 1 the game-over result in state 21. Set it before setState(21)
     * so the entry tune matches; setState(14) resets it to -1.
     */
    public final void setResultType(byte resultType) {
        this.resultType = resultType;
    }

    /**
     * The name input is created here if missing, and the run's final score is passed to setScore.
     */
    public final void setFinalScore(int score) {
        if (this.nameInput == null) {
            this.nameInput = new NameInputScene();
        }
        this.nameInput.setScore(score);
    }

    private byte resultType = (byte) -1;

    /**
     * Sends the first sound-prompt answer to the story, then is cleared.
     */
    private boolean firstVisit = true;

    /**
     * Built in the constructor after setState(7), and used from then on by update, onKey and draw.
     */
    private GameScene gameScene = null;

    /**
     * Intro counter, raised by 2 per draw in state 38 and reset to 0 on leaving for 16.
     */
    private int introFrame = 0;

    private long lastTime = 0;

    private NameInputScene nameInput = null;

    /**
     * Rows start at y 70 and are 25 px apart. Each row shows rank i + 1 at x 25, the name built
     * from letter glyphs from x 55, and the score at x 145.
     */
    private void drawScoreList(Graphics g) {
        drawCommonBackground(g);
        int scoreY = 40;
        g.setColor(0x201f1f);
        // The panel spans x 10 to width - 10 and y 40 to height - 50.
        g.fillRoundRect(10, 40, this.width - 10 - 10, this.height - 90, 5, 5);
        int[] scores = SaveStore.getInstance().getScores();
        String[] names = SaveStore.getInstance().getNames();
        scoreY += 30;
        for (int i = 0; i < scores.length - 1; i++) {
            GameUtil.drawNumber(g, GameUtil.getImage("/number.png"), true, i + 1, 25, scoreY, 36);
            String name = names[i].trim();
            int letterX = 55;
            // 名字由 A-Z 字母图片拼出
            if (!(name == null || name.equals(""))) {
                Image letters = GameUtil.getImage("/input/zm.png");
                int letterH = letters.getHeight();
                int letterW = letters.getWidth() / 26;
                for (int j = 0; j < name.length(); j++) {
                    // zm.png holds 26 equal glyphs, and charAt(j) - 65 gives the column. 'C' (67)
                    // uses column 2, drawn at letterX, which then moves one glyph width right.
                    GameUtil.drawRegion(g, letters, letterW * (name.charAt(j) - 65), 0, letterW, letterH, 0, letterX, scoreY - 3, 33);
                    letterX += letterW;
                }
            }
            GameUtil.drawNumber(g, GameUtil.getImage("/number.png"), true, scores[i], 145, scoreY, 36);
            scoreY += 25;
        }
        drawButtons(g, (byte) -1, (byte) 1);
    }
}
