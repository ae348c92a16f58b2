/*
 * Creates three shared D0.d_2 values once at class initialization, each from one lambda object,
 * the flag false and a fixed int: ToolbarLambda.closeButtonLambda, TitleContent.instance and
 * ToolbarLambda.closeIconLambda, in that order.
 */
package app.lambdas;

public abstract class DownloadAssistantLambdas {
    public static final D0.d_2 firstLambda;
    public static final D0.d_2 secondLambda;
    public static final D0.d_2 thirdLambda;

    static {
        ToolbarLambda closeButtonLambda = ToolbarLambda.closeButtonLambda;

        firstLambda = new D0.d_2(closeButtonLambda, false, -1699169428);
        TitleContent titleContent = TitleContent.instance;
        secondLambda = new D0.d_2(titleContent, false, -1414396812);
        ToolbarLambda closeIconLambda = ToolbarLambda.closeIconLambda;
        thirdLambda = new D0.d_2(closeIconLambda, false, -2077449560);
    }
}
