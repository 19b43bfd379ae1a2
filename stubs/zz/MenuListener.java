/*
 * Stand-in for the outside zz splash-menu library, which no registry serves: only what
 * unnamed.MainMidlet calls. Told when the splash menu is over.
 */
package zz;

public interface MenuListener {
    void onFinish();
}
