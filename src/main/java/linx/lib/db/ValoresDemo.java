/*
 * Supplies fixed demonstration data for the visit agenda, service order, inspection and vehicle
 * inventory screens. Every method is static and builds its model objects from literals on each
 * call, returning either a new list, a single object or, for the description lookups, a String.
 * The lookup methods (retornaDescricao...) call the matching list builder, scan the whole result
 * for an exact key and return the last match or null. Several code strings repeat across builders,
 * such as the model keys shared by fleets, negotiations, plans and service orders, so these
 * methods have to be edited together to keep lookups resolving.
 */
package linx.lib.db;

import java.util.ArrayList;
import java.util.List;

import linx.lib.model.CamposChave;
import linx.lib.model.CamposChaveCidade;
import linx.lib.model.agendaVisita.Agenda;
import linx.lib.model.agendaVisita.Atividade;
import linx.lib.model.agendaVisita.Contato;
import linx.lib.model.agendaVisita.Cultura;
import linx.lib.model.agendaVisita.Endereco;
import linx.lib.model.agendaVisita.FichaVisita;
import linx.lib.model.agendaVisita.Frota;
import linx.lib.model.agendaVisita.Negociacao;
import linx.lib.model.agendaVisita.Pecuaria;
import linx.lib.model.agendaVisita.Pneu;
import linx.lib.model.agendaVisita.Preparacao;
import linx.lib.model.agendaVisita.Propriedade;
import linx.lib.model.agendaVisita.Reclamacao;
import linx.lib.model.agendaVisita.RespostaPreparacaoVisita;
import linx.lib.model.agendaVisita.TipoCultura;
import linx.lib.model.agendaVisita.TipoEspecie;
import linx.lib.model.agendaVisita.UltimaCompra;
import linx.lib.model.agendaVisita.Visita;
import linx.lib.model.atendimentoOs.Diagnostico;
import linx.lib.model.atendimentoOs.EstadoServico;
import linx.lib.model.atendimentoOs.OrdemServicoAtendimentoOs;
import linx.lib.model.atendimentoOs.Peca;
import linx.lib.model.atendimentoOs.PreOrdemServicoAtendimentoOs;
import linx.lib.model.atendimentoOs.Servico;
import linx.lib.model.inspecao.InspecaoCategoria;
import linx.lib.model.inspecao.InspecaoItem;
import linx.lib.model.inspecao.PlanoManutencao;
import linx.lib.model.inventarioVeiculos.VeiculoInventario;

/**
 * Declares no fields, so no state is kept between calls. Each result is a newly built object graph
 * that a caller may change freely without affecting the next call. Most models here are filled by
 * positional constructor calls, so what each argument means is fixed by that model's constructor,
 * not by this class.
 */
public class ValoresDemo {

    /**
     * Metodos para retornar a lista de frota na classe Frota
     */
    public static List<Frota> retornaDadosFrotasDemo(){

        // Builds four fleet entries with first arguments 1 to 4, in that order. Each passes the
        // type string "CAR", which is also a key in retornaTipoVeiculos. The model strings
        // "CH.D1", "LEXUS ES300", "AD.A1" and "BJ50LV" are also keys in retornaModeloVeiculos, so
        // the description lookups find a match for them.
        List<Frota> frotas = new ArrayList<Frota>();
        List<Pneu> pneus = new ArrayList<Pneu>();

        //Frota 1
        pneus.add(new Pneu(0, "D", 4, "0039976148", "N", 0));
        pneus.add(new Pneu(1, "T", 4, "0039976149", "N", 0));

        frotas.add(new Frota(1, 12, "10021554455", 2, "CAR", "TOYOTA", "CH.D1", 2012, 2012, 2));

        //Frota 2
        List<Pneu> pneus2 = new ArrayList<Pneu>();
        pneus2.add(new Pneu(3, "K", 8, "0039976500", "S", 0));
        frotas.add(new Frota(2, 13, "10021554455", 2, "CAR", "FIAT", "LEXUS ES300", 2012, 2012, 6));


        //Frota 3
        List<Pneu> pneus3 = new ArrayList<Pneu>();
        pneus3.add(new Pneu(4, "D", 4, "0039976501", "S", 0));
        pneus3.add(new Pneu(5, "K", 4, "0039976502", "S", 0));

        frotas.add(new Frota(3, 14, "10021554455", 2, "CAR", "MERCEDES BENZ", "AD.A1", 2012, 2012, 1));


        //Frota 4
        List<Pneu> pneus4 = new ArrayList<Pneu>();
        pneus4.add(new Pneu(6, "T", 4, "0039976508", "N", 0));
        pneus4.add(new Pneu(7, "K", 4, "0039976590", "N", 0));

        frotas.add(new Frota(4, 15, "10021554455", 2, "CAR", "TOYOTA", "BJ50LV", 2012, 2012, 1));

        // The caller gets a new ArrayList in insertion order, so its first element is the entry
        // built with id 1.
        return frotas;
    }

    /**
     * Metodos para retornar a lista de Propriedades na classe Propriedades
     */
    public static List<Propriedade> retornaDadosPropriedadeDemo(){

        // Four properties that share the same document string and the same second and third
        // arguments, and differ in name, sequence-like integer and the two area-like doubles.
        // retornaDescricaoPropriedade rebuilds this list and matches on getSequencia, so changing
        // a sequence value here changes which name that lookup returns.
        List<Propriedade> propriedades = new ArrayList<Propriedade>();

        propriedades.add(new Propriedade(0, "10021554455", 2, "LAGOS", 1, 2545.0, 2300.0));
        propriedades.add(new Propriedade(0, "10021554455", 2, "MATOZINHO", 2, 5555.0, 9600.0));
        propriedades.add(new Propriedade(0, "10021554455", 2, "VILA DA SERRA", 3, 2545.0, 1400.0));
        propriedades.add(new Propriedade(0, "10021554455", 2, "FAZENDINHA", 4, 8745.0, 230.0));

        return propriedades;
    }

    /**
     *  Metodos para retornar a lista de Culturas na classe Cultura
     */
    public static List<Cultura> retornaDadosCulturaDemo(){

        List<Cultura> culturas = new ArrayList<Cultura>();

        // The crop strings "MILHO", "CEVADA" and "TRIGO" used here also appear in
        // retornaTipoCultura, whose entries retornaDescricaoCulturas scans.
        culturas.add(new Cultura(0, "10021554455", 2, 1, 1, "MILHO", 230000.00));
        culturas.add(new Cultura(0, "10021554455", 2, 1, 3, "CEVADA", 450000.00));
        culturas.add(new Cultura(0, "10021554455", 2, 1, 2, "TRIGO", 245500.00));
        culturas.add(new Cultura(0, "10021554455", 2, 1, 2, "FEIJÃƒO", 76000.00));

        return culturas;
    }

    /**
     *  Metodos para retornar a lista de Pecuaria na classe Pecuaria
     */
    public static List<Pecuaria> retornaDadosPecuariaDemo(){

        // Four livestock entries that share the document string, the second argument 2 and the
        // final 1000. "GALINHA", "PEIXE" and "CABRA" also appear in retornaTipoEspecie.
        List<Pecuaria> pecuaria = new ArrayList<Pecuaria>();

        pecuaria.add(new Pecuaria(0, "10021554455", 2, "GALINHA", 1000));
        pecuaria.add(new Pecuaria(0, "10021554455", 2, "VACA", 1000));
        pecuaria.add(new Pecuaria(0, "10021554455", 2, "PEIXE", 1000));
        pecuaria.add(new Pecuaria(0, "10021554455", 2, "CABRA", 1000));

        return pecuaria;
    }

    /**
     *  Metodos para retornar a lista de Contatos na classe Contato
     */
    public static List<Contato> retornaDadosContatosDemo(){

        // Four contacts with ids 0 to 3 in insertion order. They share both phone strings, so only
        // the id, name and e-mail tell them apart.
        List<Contato> contatos = new ArrayList<Contato>();

        contatos.add(new Contato(0, "Helena Duarte", "11-5555-0101", "11-5555-0102", "Gerente Geral",
                "helena@contato.example", "Futebol", "SÃ£o Paulo", "Compras"));
        contatos.add(new Contato(1, "Otavio", "11-5555-0101", "11-5555-0102", "Atendente",
                "otavio@contato.example", "Cozinhar", "Botafogo", "Recursos Humanos"));
        contatos.add(new Contato(2, "Renata", "11-5555-0101", "11-5555-0102", "Diretora Comercial",
                "renata@contato.example", "Pedalar", "SÃ£o Paulo", "Compras"));
        contatos.add(new Contato(3, "Gustavo", "11-5555-0101", "11-5555-0102", "Atendente",
                "gustavo@contato.example", "Carros", "Ponte Preta", "Compras"));

        return contatos;
    }

    /**
     *Metodos para retornar a lista de Negociacoes na classe Negociacao
     */
    public static List<Negociacao> retornaDadosNegociacoesDemo(){

        // Four negotiations with ids 0 to 3 that share the same date string. Each model string
        // also appears in retornaModeloVeiculos. The payment and remark texts are free text, not
        // codes from any list in this class.
        List<Negociacao> negociacoes = new ArrayList<Negociacao>();

        negociacoes.add(new Negociacao(0, "20/07/2015", 1, "RVA4", 265000.00, "À vista", "Já possui frota"));
        negociacoes.add(new Negociacao(1, "20/07/2015", 2, "BJ50LV", 375000.00, "Parcelado", "Deseja comprar usado"));
        negociacoes.add(new Negociacao(2, "20/07/2015", 1, "AD.A1", 450000.00, "3 vezes", "Deseja comprar novo"));
        negociacoes.add(new Negociacao(3, "20/07/2015", 1, "LEXUS ES300", 450000.00, "À vista", "Deseja comprar usado"));

        return negociacoes;
    }

    /**
     *  Metodos para retornar a lista de Reclamacoes na classe Reclamacao
     */
    public static List<Reclamacao> retornaDadosReclamacoesDemo(){

        // Four complaints with ids 0 to 3, all for the same document string. The dates are plain
        // day/month/year strings that are never parsed here, so a caller that sorts or compares
        // them by date has to parse them first.
        List<Reclamacao> reclamacoes = new ArrayList<Reclamacao>();

        reclamacoes.add(new Reclamacao(0, "20/01/2015", "10021555477", 1, "Não teve reclamacao do vendedor"));
        reclamacoes.add(new Reclamacao(1, "02/01/2014", "10021555477", 1, "Não teve reclamacao do vendedor"));
        reclamacoes.add(new Reclamacao(2, "30/01/2014", "10021555477", 1, "Ficou satisfeito com o prazo de entrega"));
        reclamacoes.add(new Reclamacao(3, "21/03/2013", "10021555477", 1, "Elogiou atenção do vendedor"));

        return reclamacoes;
    }

    /**
     *Metodos para retornar a lista de Visitas na classe Visitas
     */
    public static List<Visita> retornaDadosVisitasDemo(){

        // Every visit gets 0 as its first argument, so that value cannot tell the five entries
        // apart. List order is the only ordering, and it does not follow the date strings.
        List<Visita> visitas = new ArrayList<Visita>();

        visitas.add(new Visita(0, "20/01/2013", "Venda de caminhão", ""));

        visitas.add(new Visita(0, "01/03/2012", "Não tem interesse", "B"));

        visitas.add(new Visita(0, "20/01/2014", "Começou a expandir a frota", "Q"));
        visitas.add(new Visita(0, "25/01/2015", "Adiquiriu 4 caminhões", "F"));

        visitas.add(new Visita(0, "23/01/2014", "Solicitou nova visita", "F"));

        return visitas;
    }

    /**
     *Metodos para retornar a lista de resposta do campos de preparacoes na classe Preparacoes
     */
    public static List<RespostaPreparacaoVisita> retornaRespostasCamposPreparacao(){

        List<RespostaPreparacaoVisita> respostaCampo = new ArrayList<RespostaPreparacaoVisita>();

        //Repostas campo de preparacao
        respostaCampo.add(new RespostaPreparacaoVisita(1, 1, 1, "S" ));
        respostaCampo.add(new RespostaPreparacaoVisita(2, 2, 1, "N" ));
        respostaCampo.add(new RespostaPreparacaoVisita(3, 3, 1, "N" ));
        respostaCampo.add(new RespostaPreparacaoVisita(4, 4, 1, "S" ));

        //Respostas campo Observacao
        respostaCampo.add(new RespostaPreparacaoVisita(5, 5, 1, "Meu cliente valoriza inovação." ));

        return respostaCampo;
    }

    /**
     *Metodos para retornar reposta sem a ultima compra feita pelo cliente na classe Compras
     */
    public static UltimaCompra retornaDadosComprasDemo(){

        UltimaCompra ultimaCompra = new UltimaCompra();

        //Compras
        ultimaCompra = new UltimaCompra(0, "Caminhao", "Mercedez", "Accelo 815");
        // Returns a single purchase object rather than a list, unlike most builders in this class.
        return ultimaCompra;
    }

    /**
     *Metodos para retornar a lista de cliente na classe Agenda
     */
    public static Agenda retornaDadosClienteDemo(){

        // The address and the activity list are built first because the Agenda constructor takes
        // them as arguments. The client returned below is the only object that refers to them.
        Endereco endereco = new Endereco(0, "Rua Exemplo", "Centro","100", "00000-000", "MG", "Galpão");
        List<Atividade> atividade = new ArrayList<Atividade>();
        Atividade ativid = new Atividade();

        //Atividades do cliente
        atividade.add(new Atividade(0, "ADV", 70, ""));
        atividade.add(new Atividade(1, "MED", 30, ""));

        //Informacoes do cliente
        Agenda clientes = new Agenda(0, "Rodrigo Almeida", "105.236.598-80",
                "01245987865", "11-5555-0103", endereco, "TRA", atividade, 1);

        return clientes;
    }

    /**
     * metodo para retornar os campos chave de cidade
     */
    public static List<CamposChaveCidade> retornaDadosCidades(){

        // Six cities, two for each state abbreviation. The first argument is a numeric code held
        // as a String, so any comparison against it must use string equality, not an integer.
        List<CamposChaveCidade> camposChaveCidades = new ArrayList<CamposChaveCidade>();
        CamposChaveCidade camposChaveCidade = new CamposChaveCidade();


        //Preencho os dados de CampoChaveCidade
        camposChaveCidades.add(new CamposChaveCidade("259", "São Paulo", "SP"));
        camposChaveCidades.add(new CamposChaveCidade("258", "Ribeirão Preto", "SP"));
        camposChaveCidades.add(new CamposChaveCidade("266", "Varginha", "MG"));
        camposChaveCidades.add(new CamposChaveCidade("267", "Belo Horizonte", "MG"));
        camposChaveCidades.add(new CamposChaveCidade("236", "Prado", "BA"));
        camposChaveCidades.add(new CamposChaveCidade("208", "Ipiaú", "BA"));


        return camposChaveCidades;
    }

    /**
     *Metodos para retornar a lista de Tipo de Veiculo na classe CampoChave
     */
    public static List<CamposChave> retornaTipoVeiculos(){

        // Three vehicle types. "CAR" is the type every entry in retornaDadosFrotasDemo uses, and
        // retornaDescricaoTipoVeiculo scans this list to resolve such a key.
        List<CamposChave> tipoVeiculos = new ArrayList<CamposChave>();
        CamposChave camposChave = new CamposChave();


        //Preencho os dados com campo Chave
        tipoVeiculos.add(new CamposChave("CAM", "Caminhão"));
        tipoVeiculos.add(new CamposChave("TRT", "Trator"));
        tipoVeiculos.add(new CamposChave("CAR", "Carro"));

        return tipoVeiculos;
    }

    /**
     *Metodos para retornar a lista de Tipo de cultura na classe TipoCultura
     */
    public static List<TipoCultura> retornaTipoCultura(){

        // Five crop types whose first two arguments are identical strings. Whichever of them
        // getCodigo reads, retornaDescricaoCulturas matches on these same texts, and it compares
        // case-sensitively.
        List<TipoCultura> tipoCulturas = new ArrayList<TipoCultura>();
        TipoCultura tipoCultura = new TipoCultura();


        //Preencho os dados dos tipos de cultura
        tipoCulturas.add(new TipoCultura("TRIGO", "TRIGO", "PLANTAÇÃO DE TRIGO"));
        tipoCulturas.add(new TipoCultura("MILHO", "MILHO", "PLANTAÇÃO DE MILHO"));
        tipoCulturas.add(new TipoCultura("FEIJÃO", "FEIJÃO", "PLANTAÇÃO DE FEIJÃO"));
        tipoCulturas.add(new TipoCultura("CEVADA", "CEVADA", "PLANTAÇÃO DE CEVADA"));
        tipoCulturas.add(new TipoCultura("CANA", "CANA", "PLANTAÇÃO DE CANA"));

        return tipoCulturas;
    }

    /**
     *Metodos para retornar a lista de Tipo de especie na classe TipoEspecie
     */
    public static List<TipoEspecie> retornaTipoEspecie(){

        // Four species with first arguments 1 to 4 and a one-letter last argument, "C" or "L". The
        // second and third arguments repeat the species name. retornaDescricaoTipoEspecie scans
        // this list with String equality on getCodigoEspecie.
        List<TipoEspecie> tipoEspecies = new ArrayList<TipoEspecie>();
        TipoEspecie tipoEspecie = new TipoEspecie();


        //Preencho os dados dos tipos de especie
        tipoEspecies.add(new TipoEspecie(1, "GADO", "GADO", "C"));
        tipoEspecies.add(new TipoEspecie(2, "GALINHA", "GALINHA", "C"));
        tipoEspecies.add(new TipoEspecie(3, "CABRA", "CABRA", "L"));
        tipoEspecies.add(new TipoEspecie(4, "PEIXE", "PEIXE", "C"));
        return tipoEspecies;
    }

    /**
     *Metodos para retornar a lista de Marca Veiculo na classe CampoChave
     */
    public static List<CamposChave> retornaMarcaVeiculos(){

        // Five brand entries. Four keys have three letters and "VW" has two, so callers cannot
        // rely on a fixed key length.
        List<CamposChave> marcaVeiculos = new ArrayList<CamposChave>();
        CamposChave camposChave = new CamposChave();


        //Preencho os dados com campo Chave
        marcaVeiculos.add(new CamposChave("FIA", "FIAT"));
        marcaVeiculos.add(new CamposChave("TOY", "TOYOTA"));
        marcaVeiculos.add(new CamposChave("MBB", "MERCEDES BENS"));
        marcaVeiculos.add(new CamposChave("FOR", "FORD"));
        marcaVeiculos.add(new CamposChave("VW", "VOLKSWAGEN"));

        return marcaVeiculos;
    }

    /**
     * metodos para retornar lista de modelo veiculos
     */
    public static List<CamposChave> retornaModeloVeiculos(){

        // Seven model entries. Their keys include the model strings used by fleets, negotiations,
        // maintenance plans and service orders in this class, so removing an entry would make
        // retornaDescricaoModeloVeiculo return null for that model.
        List<CamposChave> modeloVeiculos = new ArrayList<CamposChave>();
        CamposChave camposChave = new CamposChave();


        //Preencho os dados com campo Chave
        modeloVeiculos.add(new CamposChave("CH.D1", "HILUX CD 4X4"));
        modeloVeiculos.add(new CamposChave("TRATOR", "COLHEITADEIRA"));
        modeloVeiculos.add(new CamposChave("LEXUS ES300", "LEXUS ES300"));
        modeloVeiculos.add(new CamposChave("AD.A1", "HILUX CS 4X4"));
        modeloVeiculos.add(new CamposChave("BJ50LV", "JEEP CAPOTA ACO CURTO"));
        modeloVeiculos.add(new CamposChave("RVA4", "RVA4 AUTOMATICO"));
        modeloVeiculos.add(new CamposChave("FORD-001", "FORD KA"));

        return modeloVeiculos;
    }


    /**
     * metodo para retornar a descricoes das Culturas
     */
    public static String retornaDescricaoCulturas(String codCultura){

        // Stays null unless an entry matches, so null is what the caller gets for an unknown code.
        String descCultura = null;

        // Rebuilds the whole crop-type list on every call and visits every entry without stopping
        // early. If two entries ever shared a code, the later one's description would be returned.
        for (TipoCultura cul: retornaTipoCultura()) {
            // The element's code is the receiver and the argument goes into equals, so a null
            // argument matches nothing and the method returns null. The match is exact and
            // case-sensitive: "milho" does not match "MILHO".
            if (cul.getCodigo().equals(codCultura))
            {
                descCultura = cul.getDescricao();
            }
        }
        return descCultura;
    }

    /**
     * metodo para retornar o nome da Propriedade
     */
    public static String retornaDescricaoPropriedade(int seqPropriedade){

        // Null is the result when no property has the requested sequence.
        String descPropriedade = null;

        for (Propriedade prop: retornaDadosPropriedadeDemo()) {
            // Compares primitive ints with ==, so there is no null case. A sequence absent from
            // retornaDadosPropriedadeDemo leaves the result null, and a duplicated sequence would
            // return the last matching name.
            if (prop.getSequencia() == seqPropriedade )
            {
                descPropriedade = prop.getNome();
            }
        }
        return descPropriedade;
    }

    /**
     * metodo para retornar descricao do tipo de especie Animal
     */
    public static String retornaDescricaoTipoEspecie(String codEspecie){

        String descEspecie = null;

        // Rebuilds the four-entry species list and scans it all. The last match wins, and null is
        // returned when nothing matches.
        for (TipoEspecie espc: retornaTipoEspecie()) {
            if (espc.getCodigoEspecie().equals(codEspecie))
            {
                descEspecie = espc.getDescricao();
            }
        }
        return descEspecie;
    }

    /**
     *Metodos para retornar a descricao de Marca Veiculo na classe CampoChave
     */
    public static String retornaDescricaoMarcaVeiculo(String codMarcaVeiculo){

        String descMarca = null;

        // Rebuilds the brand list on each call and compares each key with equals. A key missing
        // from the list, such as "XYZ", or one in a different case, such as "toy", finds nothing
        // and null is returned.
        for (CamposChave marca: retornaMarcaVeiculos()) {
            if (marca.getChave().equals(codMarcaVeiculo))
            {
                descMarca = marca.getDescricao();
            }
        }
        return descMarca;
    }

    /**
     *Metodos para retornar a descricao de Modelo Veiculo na classe CampoChave
     */
    public static String retornaDescricaoModeloVeiculo(String codModeloVeiculo){

        String descModeloVeiculo = null;

        // For example, "CH.D1" matches the first of the seven entries, but the loop still visits
        // the remaining six before returning. A later entry with the same key would replace the
        // description.
        for (CamposChave modeloVeiculo: retornaModeloVeiculos()) {
            if (modeloVeiculo.getChave().equals(codModeloVeiculo))
            {
               descModeloVeiculo = modeloVeiculo.getDescricao();
            }
        }
        return descModeloVeiculo;
    }

    /**
     *Metodos para retornar a descricao do Tipo de Veiculo na classe CampoChave
     */
    public static String retornaDescricaoTipoVeiculo(String codTipoVeiculo){

        String descTipoVeiculo = null;

        // Same scan as the other lookups, over the three vehicle types. An unknown key gives null,
        // so callers that print the result need a null check.
        for (CamposChave tipoVeiculo: retornaTipoVeiculos()) {
            if (tipoVeiculo.getChave().equals(codTipoVeiculo))
            {
                descTipoVeiculo = tipoVeiculo.getDescricao();
            }
        }
        return descTipoVeiculo;
    }

    /**
     *Metodos para retornar Tipo de agenda CampoChave
     */
    public static List<CamposChave> retornaTipoAgenda(){

        // "TELA" and "VEXT" share the same description, so the description cannot be mapped back
        // to a single key. Selection and lookup have to go by key.
        List<CamposChave> tipoAgenda = new ArrayList<CamposChave>();
        CamposChave camposChave = new CamposChave();


        //Preencho os dados com campo Chave
        tipoAgenda.add(new CamposChave("TELA", "TELEFONE"));
        tipoAgenda.add(new CamposChave("VEXT", "TELEFONE"));
        tipoAgenda.add(new CamposChave("PRP", "PROSPECÇÃO"));


        return tipoAgenda;
    }

    /**
     *Metodos para retornar resultado das visitas CampoChave
     */
    public static List<CamposChave> retornaResultVisitas(){

        // Three visit-result codes with their texts. No lookup method here resolves these keys, so
        // a caller that needs a description must scan this list itself.
        List<CamposChave> tipoResultadoVisitas = new ArrayList<CamposChave>();
        CamposChave camposChave = new CamposChave();


        //Preencho os dados com campo Chave
        tipoResultadoVisitas.add(new CamposChave("VPV", "Visita produtiva com venda"));
        tipoResultadoVisitas.add(new CamposChave("VPS", "Visita produtiva sem venda"));
        tipoResultadoVisitas.add(new CamposChave("VR", "Visita realizada"));


        return tipoResultadoVisitas;
    }

    /**
     *Metodos para retornar atividades CampoChave
     */
    public static List<CamposChave> retornaDadosAtividades(){

        // Three activity codes. "ADV" and "MED" are the activities attached to the client in
        // retornaDadosClienteDemo.
        List<CamposChave> atividadesAgente = new ArrayList<CamposChave>();
        CamposChave camposChave = new CamposChave();


        //Preencho os dados com campo Chave
        atividadesAgente.add(new CamposChave("MED", "MÉDICO"));
        atividadesAgente.add(new CamposChave("DEN", "DENTISTA"));
        atividadesAgente.add(new CamposChave("ADV", "ADVOGADO"));


        return atividadesAgente;
    }

    /**
     *metodos para retornar dados da ficha de visita
     */
    public static FichaVisita retornaDadosFichaVisita(){

        List<Negociacao> negociacoes = new ArrayList<Negociacao>();
        Visita visita = new Visita();
        FichaVisita fichaVisita = new FichaVisita();
        Negociacao negociacao = new Negociacao();


        //Preencho os dados da visita
        visita.setObservacao("O cliente solicitou catálogo de tratores.");
        visita.setResultado("VDA");
        visita.setTemperatura("F");
        fichaVisita.setVisita(visita);

        //Preencho a lista de negociacoes
        negociacoes.add(new Negociacao(0, "01/01/2016", 1, "BJ50LV", 265000.00, "À vista", "Já possui frota"));
        negociacoes.add(new Negociacao(1, "01/02/2016", 2, "CH.D1", 375000.00, "Parcelado", "Deseja comprar usado"));
        negociacoes.add(new Negociacao(2, "01/03/2016", 1, "RVA4", 450000.00, "3 vezes", "Deseja comprar novo"));
        fichaVisita.setNegociacoes(negociacoes);


        return fichaVisita;
    }

    /**
     *metodos para retornar as preparação para visita
     */
    public static Preparacao retornaDadosPreparacaoDemo(){

        //Campos preparação da visita
        Preparacao preparacao = new Preparacao();
        // The four check fields take "S"/"N" strings, not booleans, so readers compare text. The
        // two question fields hold free-form answers.
        preparacao.setCheck1("S");
        preparacao.setCheck2("N");
        preparacao.setCheck3("S");
        preparacao.setCheck4("S");
        preparacao.setPergunta1("Meu cliente valoriza proposta inovadoras.");
        preparacao.setPergunta2("Irei propor a nova coleção de maquinários.");


        return preparacao;
    }

    /**
     * Metodos para retornar Veiculo do inventario
     */
    public static VeiculoInventario retornaDadosVeiculoInventario(){
        VeiculoInventario inventario = new VeiculoInventario();

        //Preencho dados do inventario
        inventario.setAnoFabric(2015);
        inventario.setAnoModelo(2015);
        inventario.setChassi("9BW ZZZ377 VT 004251");
        inventario.setCor("Preto");
        inventario.setModelo("Fusion");
        inventario.setPlaca("FFF2222");
        inventario.setEspecificacao("P");

        return inventario;
    }

    /**
     * metodos para retornar os tipos de cores
     */
    public static List<CamposChave> retornaListaCores(){

        List<CamposChave> tipoCor = new ArrayList<CamposChave>();
        CamposChave camposChave = new CamposChave();

        //Preencho o conteudo dos tipos de cores
        tipoCor.add(new CamposChave("LA60", "AQUA"));
        tipoCor.add(new CamposChave("FB20", "PRETO"));
        tipoCor.add(new CamposChave("6V4", "VERDE METALICO"));
        tipoCor.add(new CamposChave("8V1", "CINZA ABYSS"));

        return tipoCor;
    }

    /**
     * metodos para retornar os locais possiveis
     */
    public static List<CamposChave> retornaListaLocais(){

        List<CamposChave> tipoLocal = new ArrayList<CamposChave>();
        CamposChave camposChave = new CamposChave();

        //Preencho o conteudo dos locais
        tipoLocal.add(new CamposChave("1", "1º ANDAR/PÁTIO EXTERNO"));
        tipoLocal.add(new CamposChave("2", "2º ANDAR/PÁTIO EXTERNO"));
        tipoLocal.add(new CamposChave("3", "1º ANDAR/PÁTIO INTERNO"));
        tipoLocal.add(new CamposChave("4", "1º ANDAR/LOJA"));

        return tipoLocal;
    }

    /**
     * metodo para retornar descricao da cor na lista
     */
    public static String retornaDescricaoCor(String codCor){

        // Null stays the result when no colour key equals the argument.
        String descCor = null;

        // Rebuilds the four colours on every call and scans them all. The last match wins.
        for (CamposChave cor: retornaListaCores()) {
            if (cor.getChave().equals(codCor))
            {
                descCor = cor.getDescricao();
            }
        }
        return descCor;
    }

    /**
     * metodo para retornar descricao do local na lista
     */
    public static String retornaDescricaoLocal(String codLocal){

        // Null stays the result when no location key equals the argument.
        String descLocal = null;

        // Same full scan as the colour lookup. For example, "3" finds only the third entry, and
        // "03" finds nothing.
        for (CamposChave local: retornaListaLocais()) {
            if (local.getChave().equals(codLocal))
            {
                descLocal = local.getDescricao();
            }
        }
        return descLocal;
    }

    /**
     * Builds two pre-orders through setters, with ids 0 and 1. Both are open and unsigned, with
     * encerrada and assinada false, and they share the same opening-date string.
     */
    public static List<PreOrdemServicoAtendimentoOs> retornaDadosPreOS(){
        List<PreOrdemServicoAtendimentoOs> preOrdemServicoAtendimentoOsList = new ArrayList<PreOrdemServicoAtendimentoOs>();

        PreOrdemServicoAtendimentoOs preOsCamila = new PreOrdemServicoAtendimentoOs();
        preOsCamila.setId(0);
        preOsCamila.setCliente("Camila Rocha");
        preOsCamila.setChassi("TESTECHASS1234567");
        preOsCamila.setDescrModelo("Colhedora Teste");
        // This date string uses day-month-year with dashes. The plans and service orders further
        // down use year-month-day with time, so callers parsing both need different patterns.
        preOsCamila.setDataAbertura("19-03-2017");
        preOsCamila.setAnoFabric(2015);
        preOsCamila.setAnoModelo(2015);
        preOsCamila.setEncerrada(false);
        preOsCamila.setAssinada(false);

        // The list stores the reference, so a setter called on this object after it is added would
        // still show up through the returned list.
        preOrdemServicoAtendimentoOsList.add(preOsCamila);

        PreOrdemServicoAtendimentoOs preOsFabio = new PreOrdemServicoAtendimentoOs();
        preOsFabio.setId(1);
        preOsFabio.setCliente("Fabio Mendes");
        preOsFabio.setChassi("MENDESCHASS1234567");
        preOsFabio.setDescrModelo("Trator Teste");
        preOsFabio.setDataAbertura("19-03-2017");
        preOsFabio.setAnoFabric(2015);
        preOsFabio.setAnoModelo(2015);
        preOsFabio.setEncerrada(false);
        preOsFabio.setAssinada(false);

        preOrdemServicoAtendimentoOsList.add(preOsFabio);

        return preOrdemServicoAtendimentoOsList;
    }

    /**
     * Returns a list with one diagnostic. Its piece and service lists are filled first and
     * attached at the end through setPecas and setServicos.
     */
    public static List<Diagnostico> retornaDignosticosPreOs(){
        List<Diagnostico> diagnosticos = new ArrayList<>();

        List<Peca> pecas = new ArrayList<>();
        Diagnostico diagnostico = new Diagnostico();
        diagnostico.setNroItem(1);
        diagnostico.setDiagnostico("Revisão Garantia");
        diagnostico.setTipoDiagnostico("RVS");
        diagnostico.setEncerrada(false);

        // Quantity and applied quantity are both 3 while aplicada is false. These fields are set
        // independently, and nothing in this method ties one to the other.
        Peca pecaOleo = new Peca();
        pecaOleo.setId(0);
        pecaOleo.setProduto("JOSDPO123");
        pecaOleo.setDescrProduto("Óleo de motor");
        // The two pieces carry different ordemServ strings, "25081" and "25083", even though they
        // belong to the same diagnostic.
        pecaOleo.setOrdemServ("25081");
        pecaOleo.setQuantidade(3);
        pecaOleo.setValorUnitario(246.00);
        pecaOleo.setValorDescontoUnitario(0.00);
        pecaOleo.setAplicada(false);
        pecaOleo.setQuantidadeAplicada(3);
        pecas.add(pecaOleo);

        Peca pecaFiltro = new Peca();
        pecaFiltro.setId(1);
        pecaFiltro.setProduto("KSKO123");
        pecaFiltro.setDescrProduto("Filtro de Óleo");
        pecaFiltro.setOrdemServ("25083");
        pecaFiltro.setQuantidade(2);
        pecaFiltro.setValorUnitario(160.00);
        pecaFiltro.setValorDescontoUnitario(0.00);
        pecaFiltro.setAplicada(false);
        pecaFiltro.setQuantidadeAplicada(2);
        pecas.add(pecaFiltro);

        List<Servico> servicos = new ArrayList<>();

        // These services get only an id and a description. Every other field keeps what the
        // no-argument Servico constructor leaves, unlike the fully filled services in
        // retornaDiagnosticosOs.
        Servico servicoTrocaOleo = new Servico();
        servicoTrocaOleo.setId(0);
        servicoTrocaOleo.setDescrServico("TROCA DE ÓLEO");
        servicos.add(servicoTrocaOleo);

        Servico servicoTrocaFiltro = new Servico();
        servicoTrocaFiltro.setId(1);
        servicoTrocaFiltro.setDescrServico("TROCA DE FILTRO DE ÓLEO");
        servicos.add(servicoTrocaFiltro);

        diagnostico.setPecas(pecas);
        diagnostico.setServicos(servicos);

        diagnosticos.add(diagnostico);

        return diagnosticos;
    }

    /**
     * Three service states with codes 0, 1 and 2 in ascending order. Only code 2, the one
     * described as finished, has finalServ "S".
     */
    public static List<EstadoServico> retornaDadosEstadoServico(){
        List<EstadoServico> estadoServicos = new ArrayList<>();

        EstadoServico estadoParcial = new EstadoServico();
        estadoParcial.setEstadoServ(0);
        estadoParcial.setDescrEstado("PARCIAL PARADO");
        estadoParcial.setFinalServ("N");
        estadoServicos.add(estadoParcial);

        EstadoServico estadoFaltaPeca = new EstadoServico();
        estadoFaltaPeca.setEstadoServ(1);
        estadoFaltaPeca.setDescrEstado("FALTA DE PEÇA");
        estadoFaltaPeca.setFinalServ("N");
        estadoServicos.add(estadoFaltaPeca);

        EstadoServico estadoFinalizado = new EstadoServico();
        estadoFinalizado.setEstadoServ(2);
        estadoFinalizado.setDescrEstado("FINALIZADO");
        estadoFinalizado.setFinalServ("S");
        estadoServicos.add(estadoFinalizado);

        return estadoServicos;
    }

    public static List<CamposChave> retornaTiposOs(){
        List<CamposChave> tiposOs = new ArrayList<>();

        // Four service-order types keyed by three-letter codes. No lookup method here resolves
        // them, so callers scan the list themselves.
        tiposOs.add(new CamposChave("CLI","CLIENTES"));
        tiposOs.add(new CamposChave("RGA","GARANTIA"));
        tiposOs.add(new CamposChave("REV","REVISÃO"));
        tiposOs.add(new CamposChave("DIA","DIAGNOSTICO"));

        return tiposOs;
    }

    public static List<CamposChave> retornaTiposCombustivel(){
        List<CamposChave> tiposCombustivel = new ArrayList<>();

        // Fuel keys are the strings "1" to "4". Key "3" covers both fuels of keys "1" and "2" in
        // one entry, so a caller cannot treat the keys as independent flags.
        tiposCombustivel.add(new CamposChave("1","GASOLINA"));
        tiposCombustivel.add(new CamposChave("2","ALCOOL"));
        tiposCombustivel.add(new CamposChave("3","GASOLINA/ALCOOL"));
        tiposCombustivel.add(new CamposChave("4","DIESEL"));

        return tiposCombustivel;
    }

    /**
     * Two diagnostics numbered 1 and 2. The first carries only pieces and gets an empty service
     * list. The second carries only services and gets an empty piece list. Because both lists are
     * set to empty ArrayLists, not left unset, a caller can iterate either list of these objects
     * without a null check.
     */
    public static List<Diagnostico> retornaDiagnosticosOs(){
        List<Diagnostico> diagnosticos = new ArrayList<>();

        Diagnostico diagnosticoRemessa = new Diagnostico();
        diagnosticoRemessa.setNroItem(1);
        diagnosticoRemessa.setDiagnostico("REMESSA");
        diagnosticoRemessa.setTipoDiagnostico("REM");
        diagnosticoRemessa.setEncerrada(false);

        List<Peca> pecasRemessa = new ArrayList<>();
        Peca pecaParafuso = new Peca();
        pecaParafuso.setId(1);
        pecaParafuso.setProduto("OODD1");
        pecaParafuso.setDescrProduto("PARAFUSO");
        // Quantity 4 with 2 applied, unit value 6.00 and unit discount 1.00. The oil piece below
        // follows the same shape with 6 and 4, 40.00 and 5.00, so in both pieces the applied
        // quantity is below the quantity.
        pecaParafuso.setQuantidade(4);
        pecaParafuso.setValorUnitario(6.00);
        pecaParafuso.setValorDescontoUnitario(1.00);
        // Boolean.parseBoolean returns true only for "true" in any letter case and false for
        // anything else, null included, so aplicada ends up true here.
        pecaParafuso.setAplicada(Boolean.parseBoolean("true"));
        pecaParafuso.setQuantidadeAplicada(2);
        pecasRemessa.add(pecaParafuso);

        Peca pecaOleo = new Peca();
        pecaOleo.setId(2);
        pecaOleo.setProduto("OODD2");
        pecaOleo.setDescrProduto("ÓLEO W340");
        pecaOleo.setQuantidade(6);
        pecaOleo.setValorUnitario(40.00);
        pecaOleo.setValorDescontoUnitario(5.00);
        pecaOleo.setAplicada(Boolean.parseBoolean("true"));
        pecaOleo.setQuantidadeAplicada(4);
        pecasRemessa.add(pecaOleo);

        diagnosticoRemessa.setPecas(pecasRemessa);
        diagnosticoRemessa.setServicos(new ArrayList<Servico>());

        diagnosticos.add(diagnosticoRemessa);

        Diagnostico diagnosticoClientes = new Diagnostico();
        diagnosticoClientes.setNroItem(2);
        diagnosticoClientes.setDiagnostico("CLIENTES");
        diagnosticoClientes.setTipoDiagnostico("CAA");
        diagnosticoClientes.setEncerrada(false);

        List<Servico> servicos = new ArrayList<>();
        // Both services share idOsCapa "23232", quantity 1 and zero unit discount, and each gets
        // its own empty apontamentos list.
        Servico servicoTrocaOleo = new Servico();
        servicoTrocaOleo.setId(1);
        servicoTrocaOleo.setIdServico(1);
        servicoTrocaOleo.setDescrServico("TROCA DE ÓLEO");
        servicoTrocaOleo.setQuantidade(1);
        servicoTrocaOleo.setValorUnitario(20.00);
        servicoTrocaOleo.setValorDescontoUnitario(0.00);
        // The first service has controlaTempo "S" and the second "N", so code that branches on
        // this flag sees both cases in one diagnostic.
        servicoTrocaOleo.setControlaTempo("S");
        servicoTrocaOleo.setIdOsCapa("23232");
        servicoTrocaOleo.setApontamentos(new ArrayList<>());
        servicos.add(servicoTrocaOleo);

        Servico servicoConserto = new Servico();
        servicoConserto.setId(2);
        servicoConserto.setIdServico(2);
        servicoConserto.setDescrServico("CONSERTO DE RODA");
        servicoConserto.setQuantidade(1);
        servicoConserto.setValorUnitario(40.00);
        servicoConserto.setValorDescontoUnitario(0.00);
        servicoConserto.setControlaTempo("N");
        servicoConserto.setIdOsCapa("23232");
        servicoConserto.setApontamentos(new ArrayList<>());
        servicos.add(servicoConserto);

        diagnosticoClientes.setPecas(new ArrayList<Peca>());
        diagnosticoClientes.setServicos(servicos);

        diagnosticos.add(diagnosticoClientes);

        return diagnosticos;
    }

    /**
     * A second state list, separate from retornaDadosEstadoServico. Codes come in the order 2, 3,
     * 0, not sorted, and only code 2 has finalServ "S". Code 1 exists only in the other list and
     * code 3 only here, and the texts differ, so callers must not assume the two lists agree.
     */
    public static List<EstadoServico> retornaEstadosServico(){
        List<EstadoServico> estados = new ArrayList<>();

        EstadoServico estadoFim = new EstadoServico();
        estadoFim.setEstadoServ(2);
        estadoFim.setDescrEstado("FIM DE SERVICO");
        estadoFim.setFinalServ("S");
        estados.add(estadoFim);

        EstadoServico estadoFaltaPeca = new EstadoServico();
        estadoFaltaPeca.setEstadoServ(3);
        estadoFaltaPeca.setDescrEstado("PARADO FALTA PECA");
        estadoFaltaPeca.setFinalServ("N");
        estados.add(estadoFaltaPeca);

        EstadoServico estadoParcial = new EstadoServico();
        estadoParcial.setEstadoServ(0);
        estadoParcial.setDescrEstado("PARCIAL PARADO");
        estadoParcial.setFinalServ("N");
        estados.add(estadoParcial);

        return estados;
    }

    /**
     * Builds three maintenance plans with ids 1 to 3 through setters. They share symptom, service
     * id, agent id, person type, plan value 400.00 and branch 1. They differ in model, document,
     * name, e-mail, property and date strings.
     */
    public static List<PlanoManutencao> retornaOrcamentosInspecao () {
        List<PlanoManutencao> orcamentos = new ArrayList<>();

        PlanoManutencao planoNunes = new PlanoManutencao();
        planoNunes.setId(1);
        // The models "CH.D1", "LEXUS ES300" and "AD.A1" are also used, in the same order, by the
        // three orders in retornaOrdemServicoAtendimentoOs. Each is a key in
        // retornaModeloVeiculos.
        planoNunes.setModelo("CH.D1");
        planoNunes.setSintoma("Ruído no motor");
        planoNunes.setIdServico("158");
        planoNunes.setIdAgente("10");
        planoNunes.setCgcCpf("10579865697");
        planoNunes.setNome("CARLOS NUNES");
        planoNunes.setEmail("carlos.nunes@mail.example");
        planoNunes.setTpPessoa(1);
        // The date-time values are year-month-day hour:minute strings and are not parsed here. In
        // each plan, the contract range strings enclose the start and end strings.
        planoNunes.setDataInicio("2017-01-13 12:30");
        planoNunes.setDataFim("2017-01-13 13:25");
        planoNunes.setDataInicioContrato("2016-01-13 12:30");
        planoNunes.setDataFimContrato("2018-01-13 13:25");
        planoNunes.setPropriedade("FAZENDA TIO JOÃO LTDA");
        planoNunes.setValorPlano(400.00);
        // Each plan gets its own empty inspection-item list, not null. The categories built in
        // retornaServicosChecadosCliente are not attached to any plan here.
        planoNunes.setListaItensInspecao(new ArrayList<>());
        planoNunes.setCodigoFilial(1);
        orcamentos.add(planoNunes);

        PlanoManutencao planoFerreira = new PlanoManutencao();
        planoFerreira.setId(2);
        planoFerreira.setModelo("LEXUS ES300");
        planoFerreira.setSintoma("Ruído no motor");
        planoFerreira.setIdServico("158");
        planoFerreira.setIdAgente("10");
        planoFerreira.setCgcCpf("10579865698");
        planoFerreira.setNome("LUCIA FERREIRA");
        planoFerreira.setEmail("lucia.ferreira@mail.example");
        planoFerreira.setTpPessoa(1);
        planoFerreira.setDataInicio("2017-01-14 12:30");
        planoFerreira.setDataFim("2017-01-14 13:25");
        planoFerreira.setDataInicioContrato("2016-01-14 12:30");
        planoFerreira.setDataFimContrato("2018-01-14 13:25");
        planoFerreira.setPropriedade("FAZENDA DONA CLARA LTDA");
        planoFerreira.setValorPlano(400.00);
        planoFerreira.setListaItensInspecao(new ArrayList<>());
        planoFerreira.setCodigoFilial(1);
        orcamentos.add(planoFerreira);

        PlanoManutencao planoTavares = new PlanoManutencao();
        planoTavares.setId(3);
        planoTavares.setModelo("AD.A1");
        planoTavares.setSintoma("Ruído no motor");
        planoTavares.setIdServico("158");
        planoTavares.setIdAgente("10");
        planoTavares.setCgcCpf("10579865699");
        planoTavares.setNome("JORGE TAVARES");
        planoTavares.setEmail("jorge.tavares@mail.example");
        planoTavares.setTpPessoa(1);
        planoTavares.setDataInicio("2017-01-15 12:30");
        planoTavares.setDataFim("2017-01-15 13:25");
        planoTavares.setDataInicioContrato("2016-01-15 12:30");
        planoTavares.setDataFimContrato("2018-01-15 13:25");
        planoTavares.setPropriedade("FAZENDA TIO IRINEU LTDA");
        planoTavares.setValorPlano(400.00);
        planoTavares.setListaItensInspecao(new ArrayList<>());
        planoTavares.setCodigoFilial(1);
        orcamentos.add(planoTavares);

        return orcamentos;
    }

    public static List<InspecaoCategoria> retornaServicosChecadosCliente() {

        // Builds three categories, and each owns its own list of three inspection items. The nine
        // items are distinct objects even where their values repeat, so changing one item does not
        // affect another category.
        List<InspecaoCategoria> categoriaServicos = new ArrayList<>();

        List<InspecaoItem> inspecaoMotor = new ArrayList<>();
        List<InspecaoItem> inspecaoSistemaSolucao = new ArrayList<>();
        List<InspecaoItem> inspecaoSistemaHidraulico = new ArrayList<>();

        InspecaoItem inspecaoItem01 = new InspecaoItem();
        // All nine items share the same idItem and idServico values, so neither field can tell
        // items apart. The description and the category list an item sits in are what differ.
        inspecaoItem01.setIdItem(1);
        inspecaoItem01.setIdServico(57467);
        inspecaoItem01.setDescrItem("Limpeza");
        inspecaoItem01.setValorUnitario(2000.00);
        inspecaoItem01.setTempoUnitario(1.00);
        inspecaoItem01.setValorPecas(0.00);
        inspecaoItem01.setChecado(true);
        inspecaoMotor.add(inspecaoItem01);

        InspecaoItem inspecaoItem02 = new InspecaoItem();
        inspecaoItem02.setIdItem(1);
        inspecaoItem02.setIdServico(57467);
        inspecaoItem02.setDescrItem("Lubrificação");
        inspecaoItem02.setValorUnitario(2000.00);
        inspecaoItem02.setTempoUnitario(1.00);
        inspecaoItem02.setValorPecas(0.00);
        // In every category the "Lubrificação" item is unchecked, while "Limpeza" and
        // "Montagem/Desmontagem" are checked.
        inspecaoItem02.setChecado(false);
        inspecaoMotor.add(inspecaoItem02);

        InspecaoItem inspecaoItem03 = new InspecaoItem();
        inspecaoItem03.setIdItem(1);
        inspecaoItem03.setIdServico(57467);
        inspecaoItem03.setDescrItem("Montagem/Desmontagem");
        inspecaoItem03.setValorUnitario(4000.00);
        inspecaoItem03.setTempoUnitario(1.00);
        inspecaoItem03.setValorPecas(0.00);
        inspecaoItem03.setChecado(true);
        inspecaoMotor.add(inspecaoItem03);

        InspecaoItem inspecaoItem04 = new InspecaoItem();
        inspecaoItem04.setIdItem(1);
        inspecaoItem04.setIdServico(57467);
        inspecaoItem04.setDescrItem("Limpeza");
        inspecaoItem04.setValorUnitario(2000.00);
        inspecaoItem04.setTempoUnitario(1.00);
        inspecaoItem04.setValorPecas(0.00);
        inspecaoItem04.setChecado(true);
        inspecaoSistemaSolucao.add(inspecaoItem04);

        InspecaoItem inspecaoItem05 = new InspecaoItem();
        inspecaoItem05.setIdItem(1);
        inspecaoItem05.setIdServico(57467);
        inspecaoItem05.setDescrItem("Lubrificação");
        inspecaoItem05.setValorUnitario(2000.00);
        inspecaoItem05.setTempoUnitario(1.00);
        inspecaoItem05.setValorPecas(0.00);
        inspecaoItem05.setChecado(false);
        inspecaoSistemaSolucao.add(inspecaoItem05);

        InspecaoItem inspecaoItem06 = new InspecaoItem();
        inspecaoItem06.setIdItem(1);
        inspecaoItem06.setIdServico(57467);
        inspecaoItem06.setDescrItem("Montagem/Desmontagem");
        inspecaoItem06.setValorUnitario(4000.00);
        inspecaoItem06.setTempoUnitario(1.00);
        inspecaoItem06.setValorPecas(0.00);
        inspecaoItem06.setChecado(true);
        inspecaoSistemaSolucao.add(inspecaoItem06);

        InspecaoItem inspecaoItem07 = new InspecaoItem();
        inspecaoItem07.setIdItem(1);
        inspecaoItem07.setIdServico(57467);
        inspecaoItem07.setDescrItem("Limpeza");
        inspecaoItem07.setValorUnitario(2000.00);
        inspecaoItem07.setTempoUnitario(1.00);
        inspecaoItem07.setValorPecas(0.00);
        inspecaoItem07.setChecado(true);
        inspecaoSistemaHidraulico.add(inspecaoItem07);

        InspecaoItem inspecaoItem08 = new InspecaoItem();
        inspecaoItem08.setIdItem(1);
        inspecaoItem08.setIdServico(57467);
        inspecaoItem08.setDescrItem("Lubrificação");
        inspecaoItem08.setValorUnitario(2000.00);
        inspecaoItem08.setTempoUnitario(1.00);
        inspecaoItem08.setValorPecas(0.00);
        inspecaoItem08.setChecado(false);
        inspecaoSistemaHidraulico.add(inspecaoItem08);

        InspecaoItem inspecaoItem09 = new InspecaoItem();
        inspecaoItem09.setIdItem(1);
        inspecaoItem09.setIdServico(57467);
        inspecaoItem09.setDescrItem("Montagem/Desmontagem");
        inspecaoItem09.setValorUnitario(4000.00);
        inspecaoItem09.setTempoUnitario(1.00);
        inspecaoItem09.setValorPecas(0.00);
        inspecaoItem09.setChecado(true);
        inspecaoSistemaHidraulico.add(inspecaoItem09);

        InspecaoCategoria inspecaoCategoria01 = new InspecaoCategoria();
        inspecaoCategoria01.setIdCategoria(1);
        inspecaoCategoria01.setSintoma("MOTOR");
        inspecaoCategoria01.setDescrCategoria("Motor");
        // 8000.00 equals 2000.00 + 2000.00 + 4000.00, the unit values of all three items including
        // the unchecked one. The 2.00 below equals 1.00 + 1.00, the time of the two checked items
        // only. Both totals are literals, not computed from the item list, so editing an item's
        // value or check flag does not update them.
        inspecaoCategoria01.setValorTotal(8000.00);
        inspecaoCategoria01.setTempoTotal(2.00);
        inspecaoCategoria01.setItensInspecaoCategoria(inspecaoMotor);
        // Each category is checked, and its item list is attached before the category is added to
        // the result list. The other two categories repeat the same totals.
        inspecaoCategoria01.setChecado(true);
        categoriaServicos.add(inspecaoCategoria01);

        InspecaoCategoria inspecaoCategoria02 = new InspecaoCategoria();
        inspecaoCategoria02.setIdCategoria(2);
        inspecaoCategoria02.setSintoma("SISTEMA DE SOLUÇÃO");
        inspecaoCategoria02.setDescrCategoria("Sistema de Solução");
        inspecaoCategoria02.setValorTotal(8000.00);
        inspecaoCategoria02.setTempoTotal(2.00);
        inspecaoCategoria02.setItensInspecaoCategoria(inspecaoSistemaSolucao);
        inspecaoCategoria02.setChecado(true);
        categoriaServicos.add(inspecaoCategoria02);

        InspecaoCategoria inspecaoCategoria03 = new InspecaoCategoria();
        inspecaoCategoria03.setIdCategoria(3);
        inspecaoCategoria03.setSintoma("SISTEMA HIDRÁULICO");
        inspecaoCategoria03.setDescrCategoria("Sistema Hidráulico");
        inspecaoCategoria03.setValorTotal(8000.00);
        inspecaoCategoria03.setTempoTotal(2.00);
        inspecaoCategoria03.setItensInspecaoCategoria(inspecaoSistemaHidraulico);
        inspecaoCategoria03.setChecado(true);
        categoriaServicos.add(inspecaoCategoria03);

        return categoriaServicos;
    }

    /**
     * Builds three service orders, all closed and signed, with user code 0 and branch 1. Each gets
     * an empty diagnostic list.
     */
    public static List<OrdemServicoAtendimentoOs> retornaOrdemServicoAtendimentoOs () {
        List<OrdemServicoAtendimentoOs> listaOrdemServico = new ArrayList<>();

        OrdemServicoAtendimentoOs ordemServicoNunes = new OrdemServicoAtendimentoOs();
        // All three orders are given id 1, so idOsCapa and ordemServ are the fields that
        // distinguish them. A caller that indexes by id would keep only one of them.
        ordemServicoNunes.setId(1);
        ordemServicoNunes.setIdOsCapa("269110");
        ordemServicoNunes.setOrdemServ("784");
        // Client names and models line up one to one, in order, with the plans returned by
        // retornaOrcamentosInspecao. Only the model string links the two lists, since the document
        // strings differ.
        ordemServicoNunes.setCliente("CARLOS NUNES");
        ordemServicoNunes.setChassi("HENRIQUETESTEFRSS");
        ordemServicoNunes.setCgcCpf("16565544328");
        ordemServicoNunes.setTpPessoa(1);
        // The opening strings use the same year-first form as the plans. The list is not in
        // chronological order, because the third order's string is the earliest.
        ordemServicoNunes.setDataAbertura("2017-01-15 12:30");
        ordemServicoNunes.setModelo("CH.D1");
        ordemServicoNunes.setDescrModelo("CH.D1");
        ordemServicoNunes.setAnoFabric(2016);
        ordemServicoNunes.setAnoModelo(2016);
        ordemServicoNunes.setEncerrada(true);
        ordemServicoNunes.setAssinada(true);
        ordemServicoNunes.setCodigoFilial(1);
        ordemServicoNunes.setCodigoUsuario(0);
        ordemServicoNunes.setDiagnosticos(new ArrayList<>());
        listaOrdemServico.add(ordemServicoNunes);

        OrdemServicoAtendimentoOs ordemServicoFerreira = new OrdemServicoAtendimentoOs();
        ordemServicoFerreira.setId(1);
        ordemServicoFerreira.setIdOsCapa("269111");
        ordemServicoFerreira.setOrdemServ("78454");
        ordemServicoFerreira.setCliente("LUCIA FERREIRA");
        ordemServicoFerreira.setChassi("GABRIELLA00000010");
        ordemServicoFerreira.setCgcCpf("16565544329");
        ordemServicoFerreira.setTpPessoa(1);
        ordemServicoFerreira.setDataAbertura("2017-01-14 12:30");
        ordemServicoFerreira.setModelo("LEXUS ES300");
        ordemServicoFerreira.setDescrModelo("LEXUS ES300");
        ordemServicoFerreira.setAnoFabric(2016);
        ordemServicoFerreira.setAnoModelo(2016);
        ordemServicoFerreira.setEncerrada(true);
        ordemServicoFerreira.setAssinada(true);
        ordemServicoFerreira.setCodigoFilial(1);
        ordemServicoFerreira.setCodigoUsuario(0);
        ordemServicoFerreira.setDiagnosticos(new ArrayList<>());
        listaOrdemServico.add(ordemServicoFerreira);

        OrdemServicoAtendimentoOs ordemServicoTavares = new OrdemServicoAtendimentoOs();
        ordemServicoTavares.setId(1);
        ordemServicoTavares.setIdOsCapa("269109");
        ordemServicoTavares.setOrdemServ("12456");
        ordemServicoTavares.setCliente("JORGE TAVARES");
        ordemServicoTavares.setChassi("9BWAA05U1DP146990");
        ordemServicoTavares.setCgcCpf("16565544320");
        ordemServicoTavares.setTpPessoa(1);
        ordemServicoTavares.setDataAbertura("2016-01-13 12:30");
        ordemServicoTavares.setModelo("AD.A1");
        ordemServicoTavares.setDescrModelo("AD.A1");
        ordemServicoTavares.setAnoFabric(2016);
        ordemServicoTavares.setAnoModelo(2016);
        ordemServicoTavares.setEncerrada(true);
        ordemServicoTavares.setAssinada(true);
        ordemServicoTavares.setCodigoFilial(1);
        ordemServicoTavares.setCodigoUsuario(0);
        ordemServicoTavares.setDiagnosticos(new ArrayList<>());
        listaOrdemServico.add(ordemServicoTavares);

        return listaOrdemServico;
    }


    public static String retornaTextoPadraoContrato () {
        // The concatenation of string literals is a constant expression in Java, so every call
        // returns the same interned String. No values are substituted into the text, so the
        // contract text changes only by editing these literals.
        return  "Contrato de prestação de serviços de manutenção preventiva e corretiva, descritas pelos itens descritos abaixo, que " +
                "celebram entre si a EMPRESA AGRO EXEMPLO, estabelecido na Rua Exemplo, Bairro Modelo, S/nº, Cep 00000-000 - GO, doravante " +
                "deniminada CONTRATANTE e o Sr. Roberto Lima Pires, inscrito no CPF-MF sob o nº 6235456542, RG 103541206, " +
                "domiciliado à Rua das Flores, nº 10, CEP 00000-001,Centro - Cidade Exemplo/BA, a seguir denominado CONTRATADO, que se " +
                "regerá mediante as definições legais.";
    }

}
