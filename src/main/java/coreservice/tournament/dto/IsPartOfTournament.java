/*
 * Answers whether a user belongs to a tournament, as host or participant, with per-team role and
 * status entries.
 */
package coreservice.tournament.dto;

import java.util.List;

public record IsPartOfTournament(
    Boolean isParOfTournament,
    Boolean isHost,
    Boolean isParticipant,
    List<TournamentParticipantMetaInfo> participantMetaInfo
) {}
