package base

import androidx.appcompat.app.AppCompatActivity

/** The app's plain activity. */
abstract class BaseActivity : AppCompatActivity()
