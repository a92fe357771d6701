/*
 * Builds a matching pair of check-in evidence records for one captured signature image and passes
 * both to the caller through the callback. The Evidencia describes the local photo and the
 * EvidenciaMultipart describes the upload part. Both share the file name, part description,
 * observation and sequence number.
 */
package br.com.belrelia.checkin

import linx.lib.model.ModoOperacao
import linx.lib.model.checkin.Evidencia
import linx.lib.model.checkin.EvidenciaMultipart

fun createEvidenciaMultiPartAssinatura(
    codigoCheckin: Int,
    fileName: String?,
    codigoParteVeiculo: Int,
    codigoParteVeiculoMulti: Int,
    descricaoParte: String?,
    sequenciaEvidencia: Int,
    observacao: String?,
    codigoFilial: String?,
    callback: (EvidenciaMultipart, Evidencia) -> Void?
) {
    val evidenciaCheckin = Evidencia().apply {
        caminhoFoto = fileName
        this.codigoParteVeiculo = codigoParteVeiculo
        descricaoParteVeiculo = descricaoParte
        this.observacao = observacao
        this.sequenciaEvidencia = sequenciaEvidencia
        isCamera = true
    }

    val partMulti = EvidenciaMultipart().apply {
        this.codigoCheckin = codigoCheckin
        this.codigoFilial = codigoFilial
        codigoTipoVeiculo = 1
        // The multipart record takes codigoParteVeiculoMulti, while the Evidencia uses
        // codigoParteVeiculo, so the two part codes can differ.
        this.codigoParteVeiculo = codigoParteVeiculoMulti
        descricaoParteVeiculo = descricaoParte
        position = 0
        mode = ModoOperacao.ALTERAR
        this.observacao = observacao
        // The sequence is read back from the Evidencia so that both records carry the same
        // sequence number.
        this.sequenciaEvidencia = evidenciaCheckin.sequenciaEvidencia
        imageName = fileName
    }

    callback(partMulti, evidenciaCheckin)
}
