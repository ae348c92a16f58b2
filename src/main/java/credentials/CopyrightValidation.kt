package credentials

import camera.metadata.ContentCredentialsBase

/** An event of the content credentials screen about the copyright's validation. */
class CopyrightValidation : ContentCredentialsBase()
