package game.ui;

import javax.microedition.lcdui.Graphics;

/**
 * Projectile spawning. A projectile is an actor in Game.objects (effect set 20, action 55) that
 * flies along its owner's lane on the side the owner faces, 10 pixels a tick for 40 ticks or until
 * a wall; the first target it reaches takes the owner's attack: the player's projectiles strike
 * enemies, the others the player.
 */
public final class Projectiles {
    /** The projectile action in the effect set. */
    private static final short ACTION = 55;
    private static final int SPEED = 10;
    private static final int LIFE = 40;

    /** Fires the owner's projectile at the given frame height. */
    public static void spawn(short height, Screen owner) {
        int slot = Game.findFreeSlot();
        if (slot == -1) {
            return;
        }
        Shot shot = new Shot(owner, height);
        Game.objects[slot] = shot;
        shot.attrs[1] = (short) slot;
    }

    /** A flying projectile. */
    static final class Shot extends Screen {
        private final Screen owner;
        private final int height;

        Shot(Screen owner, int height) {
            this.owner = owner;
            this.height = height;
            attrs[6] = 20;
            attrs[7] = ACTION;
            attrs[8] = owner.attrs[8];
            attrs[9] = owner.attrs[9];
            attrs[16] = owner.attrs[16];
            flip = attrs[16];
            setFlag(8);
            setFlag(16);
        }

        /** Gone (true) after a hit, a wall or its flight time. */
        @Override
        public boolean update() {
            stepAnimation();
            if (++stateTicks > LIFE || !stepMove(attrs[16] == 0 ? (short) 0 : (short) 1, SPEED, SPEED)) {
                return true;
            }
            if (owner instanceof GameState) {
                for (int i = 0; i < Game.objects.length; i++) {
                    Screen s = Game.objects[i];
                    if (s instanceof Monster && s.isAlive() && s.canAct() && reaches(s)) {
                        return hit(s);
                    }
                }
            } else if (Game.player != null && Game.player.canAct() && reaches(Game.player)) {
                return hit(Game.player);
            }
            return false;
        }

        private boolean reaches(Screen s) {
            return Math.abs(s.attrs[8] - attrs[8]) <= SPEED && Math.abs(s.attrs[9] - attrs[9]) <= LANE;
        }

        private boolean hit(Screen target) {
            target.receiveAttack(owner, owner.stats[6]);
            Effects.spawnEffect(Game.display, (short) 31, target.attrs[8], target.attrs[9]);
            return true;
        }

        /** Drawn at its height above its lane. */
        @Override
        public void render(Graphics g, int sx, int sy) {
            getSprite().drawFrame(g, attrs[7], extras[0], sx, sy - height, attrs[16] == 0);
        }

        /** Projectiles aren't struck. */
        @Override
        public boolean isAlive() {
            return false;
        }
    }
}
