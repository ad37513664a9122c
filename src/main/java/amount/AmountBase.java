package amount;

/** Base of the date-based amounts (Period2); holds no state of its own. */
public abstract class AmountBase {
    protected AmountBase(int unused) {
    }
}
