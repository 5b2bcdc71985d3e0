/*
 * Holds one module's transition settings as plain ints: a type code, a direction code, a duration
 * and a start delay. ViewAnimation reads them when a module view appears. The two string setters
 * map textual transition names onto the nested integer constants, so parsed layout data is stored
 * in a form that switch statements can compare.
 */
package nl.jaldatix.reader.magazine;

public class Animation {
    /**
     * Stays at the none transition (0) until setAnimationType matches a known name.
     */
    public int AnimationType = 0;
    public int Duration;
    public int StartInterval;
    /**
     * Stays at the from-none direction (0) until setPosition matches; ViewAnimation reads it only
     * for move-in and push transitions.
     */
    public int Position = 0;

    public class AnimationTypes {
        public static final int kCATransitionNone = 0;
        public static final int kCATransitionFade = 1;
        public static final int kCATransitionMoveIn = 2;
        public static final int kCATransitionPush = 3;
        public static final int kCATransitionReveal = 4;
    }

    public class Positions {
        public static final int kCATransitionFromNone = 0;
        public static final int kCATransitionFromRight = 1;
        public static final int kCATransitionFromLeft = 2;
        public static final int kCATransitionFromTop = 3;
        public static final int kCATransitionFromBottom = 4;
    }

    /**
     * Matching uses exact, case-sensitive equals. An unknown name leaves the current value
     * unchanged, and a null argument throws NullPointerException.
     */
    public void setAnimationType(String stringType) {
        if (stringType.equals("kCATransitionNone"))
            AnimationType = AnimationTypes.kCATransitionNone;
        else if (stringType.equals("kCATransitionFade"))
            AnimationType = AnimationTypes.kCATransitionFade;
        else if (stringType.equals("kCATransitionMoveIn"))
            AnimationType = AnimationTypes.kCATransitionMoveIn;
        else if (stringType.equals("kCATransitionPush"))
            AnimationType = AnimationTypes.kCATransitionPush;
        else if (stringType.equals("kCATransitionReveal"))
            AnimationType = AnimationTypes.kCATransitionReveal;
    }

    /**
     * Same matching rules as setAnimationType: an unmatched name keeps the previous Position, and
     * null throws.
     */
    public void setPosition(String stringPosition) {
                if (stringPosition.equals("kCATransitionFromNone"))
                        Position = Positions.kCATransitionFromNone;
                else if (stringPosition.equals("kCATransitionFromRight"))
                        Position = Positions.kCATransitionFromRight;
                else if (stringPosition.equals("kCATransitionFromLeft"))
                        Position = Positions.kCATransitionFromLeft;
                else if (stringPosition.equals("kCATransitionFromTop"))
                        Position = Positions.kCATransitionFromTop;
                else if (stringPosition.equals("kCATransitionFromBottom"))
                        Position = Positions.kCATransitionFromBottom;
    }
}
