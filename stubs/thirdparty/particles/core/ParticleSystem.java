/*
 * Stand-in for a particle (confetti) library that is not served (Leonids-style API under the name
 * the holiday offer page uses). It keeps the settings and draws nothing.
 */
package thirdparty.particles.core;

import android.app.Activity;

public class ParticleSystem {
    public ParticleSystem(Activity activity, int maxParticles, int drawableRedId, long timeToLive) {
    }

    public ParticleSystem setSpeedRange(float speedMin, float speedMax, int minAngle, int maxAngle) {
        return this;
    }

    public ParticleSystem setRotation(int rotation) {
        return this;
    }

    public ParticleSystem setAcceleration(float acceleration, int angle) {
        return this;
    }

    public void emit(int emitterX, int emitterY, int particlesPerSecond, int emittingTime) {
    }
}
