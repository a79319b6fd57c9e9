/*
 * Stand-in for a particle (confetti) library that is not served (Leonids-style API under the name
 * the subscription page uses). It keeps the settings and draws nothing.
 */
package ext.particle.core;

import android.app.Activity;

public class ParticleEmitter {
    public ParticleEmitter(Activity activity, int maxParticles, int drawableRedId, long timeToLive) {
    }

    public ParticleEmitter setSpeedAndAngleRange(float speedMin, float speedMax, int minAngle, int maxAngle) {
        return this;
    }

    public ParticleEmitter setInitialRotation(int rotation) {
        return this;
    }

    public ParticleEmitter setAcceleration(float acceleration, int angle) {
        return this;
    }

    public void emit(int emitterX, int emitterY, int particlesPerSecond, int emittingTime) {
    }
}
