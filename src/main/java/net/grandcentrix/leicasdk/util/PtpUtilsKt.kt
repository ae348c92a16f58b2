package net.grandcentrix.leicasdk.util
