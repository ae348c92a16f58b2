package camera.metadata;

// Holds the composable lambda wrapping the notice text.
public abstract class CredentialsNoticeStyles {

    /**
     * One shared instance; SectionContent case 0 passes it to ActionCard.
     */
    public static final D0.d_2 noticeLambda = new D0.d_2(CredentialsNoticeContent.INSTANCE, false, -1581402541);
}
