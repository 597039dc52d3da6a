/** Stand-in for BadgeView's Badge (q.rorbin.badgeview): the chained settings of a number badge. */
package q.rorbin.badgeview;

public interface Badge {

    Badge setBadgeBackgroundColor(int color);

    /** Sizes and offsets are in dp (the app always passes isDpValue true). */
    Badge setBadgeTextSize(float size, boolean isDpValue);

    /** 0 hides the badge; numbers above 99 show as "99+". */
    Badge setBadgeNumber(int number);

    Badge setShowShadow(boolean showShadow);

    Badge setBadgePadding(float padding, boolean isDpValue);

    /** Distance from the target's top left corner. */
    Badge setGravityOffset(float offsetX, float offsetY, boolean isDpValue);

    /** Only Gravity.START | Gravity.TOP (the top left corner) is supported. */
    Badge setBadgeGravity(int gravity);
}
