package app.crypto

import javax.crypto.Cipher

/** The cipher that a Look's LUT file is decrypted with: AES in GCM mode. */
class LutDecryptor {
    val cipher: Cipher = Cipher.getInstance("AES/GCM/NoPadding")
}
