/*
 * Empty package-private class with only a no-argument constructor.
 */
package galriNix;

final class Spacer {

    Spacer() {
    }

}
