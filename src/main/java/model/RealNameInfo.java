package model;

/** The signed-in user's real-name verification: its status and, once submitted, what was submitted. */
public class RealNameInfo {
    public static final String APPROVED = "approved";
    public static final String PENDING = "pending";
    public static final String REJECTED = "rejected";

    public String status;
    public String name;
    public String idNumber;
    public String submitTime;
    public String rejectReason;
    public boolean hidden;

    /** Whether the server answered with a verification record at all. */
    public boolean isAvailable() {
        return status != null;
    }

    public boolean isVerified() {
        return APPROVED.equals(status);
    }

    public boolean isReviewing() {
        return PENDING.equals(status);
    }

    public boolean isRejected() {
        return REJECTED.equals(status);
    }

    public boolean isUnverified() {
        return !isVerified() && !isReviewing() && !isRejected();
    }
}
