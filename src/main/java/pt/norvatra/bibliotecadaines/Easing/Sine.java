package pt.norvatra.bibliotecadaines.Easing;

public class Sine implements Easing {
    /***
     * Easing equation function for a sinusoidal (sin(t)) easing out: decelerating to zero
     * velocity.
     * @param time - Current time (in same units as duration)
     * @param begin - start value.
     * @param change - The value to change
     * @param duration - duration (in same units as time)
     * @return The correct value.
     */
    @Override
    public double easeOut(double time, double begin, double change, double duration) {
        // Yields begin at time 0 and begin + change at time == duration. For example, begin 10,
        // change 20 and half the duration give 10 + 20·sin(π/4) ≈ 24.14. A duration of 0 divides
        // by zero.
        return change * Math.sin(time / duration * (Math.PI / 2)) + begin;
    }

    /***
     * Easing equation function for a sinusoidal (sin(t)) easing in: accelerating from zero
     * velocity.
     * @param time - Current time (in same units as duration)
     * @param begin - start value.
     * @param change - The value to change
     * @param duration - duration (in same units as time)
     * @return The correct value.
     */
    @Override
    public double easeIn(double time, double begin, double change, double duration) {
        // At time 0 cos is 1, so the result is begin. At time == duration cos is 0, so the result
        // is begin + change.
        return -change * Math.cos(time / duration * (Math.PI / 2)) + change + begin;
    }

    /***
     * Easing equation function for a sinusoidal (sin(t)) easing in/out: acceleration until
     * halfway, then deceleration.
     * @param time - Current time (in same units as duration)
     * @param begin - start value.
     * @param change - The value to change
     * @param duration - duration (in same units as time)
     * @return The correct value.
     */
    @Override
    public double easeInOut(double time, double begin, double change, double duration) {
        // Cosine over 0..π: at half the duration cos(π/2) = 0, giving begin + change/2.
        return -change / 2 * (Math.cos(Math.PI * time / duration) - 1) + begin;
    }

}
