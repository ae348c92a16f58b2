package net.grandcentrix.leicasdk.internal
