package pt.norvatra.bibliotecadaines.Easing;

/**
 * An easing curve: the value at a time, from begin to begin + change over duration.
 */
public interface Easing {
    double easeOut(double time, double begin, double change, double duration);

    double easeIn(double time, double begin, double change, double duration);

    double easeInOut(double time, double begin, double change, double duration);
}
