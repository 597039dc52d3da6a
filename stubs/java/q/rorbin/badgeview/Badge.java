/** Stand-in for BadgeView's Badge (q.rorbin.badgeview): the chained settings of a number badge. */
package q.rorbin.badgeview;

public interface Badge {

    Badge setBadgeBackgroundColor(int color);

    /** Text size in dp when isDpValue, else in px. */
    Badge setBadgeTextSize(float size, boolean isDpValue);

    /** 0 hides the badge; numbers above 99 show as "99+". */
    Badge setBadgeNumber(int number);

    Badge setShowShadow(boolean showShadow);

    Badge setBadgePadding(float padding, boolean isDpValue);

    /** Distance from the corner given by the gravity. */
    Badge setGravityOffset(float offsetX, float offsetY, boolean isDpValue);

    /** A corner of the target, e.g. Gravity.START | Gravity.TOP. */
    Badge setBadgeGravity(int gravity);
}
